package lu.ixtevo.task;

import org.apache.http.HttpEntity;

/**
 * Input of a {@link TaskHttpPost}: where to post and what.
 */
public class InputTaskHttpPost extends InputTask
{
	private final String uri;
	private final HttpEntity data;

	public InputTaskHttpPost(String uri, HttpEntity data)
	{
		this.uri = uri;
		this.data = data;
	}

	public String getUri()
	{
		return uri;
	}

	public HttpEntity getData()
	{
		return data;
	}
}
