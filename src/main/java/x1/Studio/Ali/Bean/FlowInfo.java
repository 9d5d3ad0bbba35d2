package x1.Studio.Ali.Bean;

/** The video traffic counters in bytes: all time and this month. */
public class FlowInfo
{
	private long Total;
	private long Month;

	public FlowInfo()
	{}

	public long getTotal()
	{
		return Total;
	}

	public void setTotal(long Total)
	{
		this.Total = Total;
	}

	public long getMonth()
	{
		return Month;
	}

	public void setMonth(long Month)
	{
		this.Month = Month;
	}
}
