/*
 * Counts comments in an HTML string off the main thread and hands the result to a callback.
 * doInBackground calls CommentCounter.countComments on the HTML given at construction, and
 * onPostExecute passes that string to HtmlCallback.onCountReceived. An AsyncTask runs only once,
 * so each new HTML string needs a new task.
 */
package com.lorratia.facebookcolor.style;

import android.os.AsyncTask;

import com.lorratia.facebookcolor.style.util.CommentCounter;

public class HtmlFetchTask extends AsyncTask<Void, Void, String> {
	private HtmlCallback callback;
	private String html = "";

	public HtmlFetchTask(HtmlCallback callback, String html) {
		this.callback = callback;
		this.html = html;
	}

	protected String countComments(Void... params){
		return CommentCounter.countComments(html);
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
		this.callback.onCountReceived(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return countComments(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	interface HtmlCallback {
		void onCountReceived(String count);
	}
}
