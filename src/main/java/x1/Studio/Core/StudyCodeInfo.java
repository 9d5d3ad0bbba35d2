package x1.Studio.Core;

/** A learned door-contact code (a decimal string) and the alias the user gave it. */
public class StudyCodeInfo
{
	private String CodeValue;
	private String Alias;

	public StudyCodeInfo()
	{}

	public String getCodeValue()
	{
		return CodeValue;
	}

	public void setCodeValue(String codeValue)
	{
		CodeValue = codeValue;
	}

	public String getAlias()
	{
		return Alias;
	}

	public void setAlias(String alias)
	{
		Alias = alias;
	}
}
