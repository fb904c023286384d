package com.lorratia.facebookcolor.style;

import android.os.AsyncTask;

import com.lorratia.facebookcolor.style.util.CommentCounter;

/**
 * Runs CommentCounter.countComments on the given markup off the main thread and passes the result
 * to the callback on the main thread. As an AsyncTask, each instance can be executed only once.
 */
public class HtmlFetchTask extends AsyncTask<Void, Void, String> {
	private HtmlCallback callback;
	private String html = "";

	public HtmlFetchTask(HtmlCallback callback, String html) {
		this.callback = callback;
		this.html = html;
	}

	protected String fetchHtml(Void... paramString){
		return CommentCounter.countComments(html);
	}

	/**
	 * super.onPostExecute runs before the callback.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
		this.callback.onHtmlReceived(result);
	}

	@Override
	protected String doInBackground(Void[] paramArrayOfVoid) {
		return fetchHtml(paramArrayOfVoid);
	}

	@Override
	protected void onPostExecute(String paramString) {
		deliverResult(paramString);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	interface HtmlCallback {
		void onHtmlReceived(String html);
	}
}
