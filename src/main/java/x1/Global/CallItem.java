package x1.Global;

/** One logged video call: when it came and whether it was answered. */
public class CallItem
{
	private String times, answer;

	public CallItem(String times, String answer)
	{
		this.times = times;
		this.answer = answer;
	}

	public String getTimes()
	{
		return times;
	}

	public String getAnswer()
	{
		return answer;
	}
}
