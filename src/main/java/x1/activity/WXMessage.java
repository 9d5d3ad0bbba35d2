/*
 * Plain data holder for one message record: a time, a mode, a description of what was done and an
 * address. Values are set through the four-argument constructor or the setters.
 */
package x1.activity;

public class WXMessage {
	
	public WXMessage(){}
	
	/**
	 * The parameter order (time, dosomething, mode, realAddress) differs from the field order, so
	 * callers must pass the time first.
	 */
	public WXMessage(String time, String dosomething, String mode, String realAddress){
		this.mode = mode;
		this.time = time;
		this.dosomething = dosomething;
		this.realAddress = realAddress;
	}
	
	
	
	private String mode;//模式

	private String time;//时间
	
	private String dosomething;//做了什么
	
	private String realAddress;
	
	

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getRealAddress() {
		return realAddress;
	}

	public void setRealAddress(String realAddress) {
		this.realAddress = realAddress;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * getSomething and setSomething are the accessors of the dosomething field.
	 */
	public String getSomething() {
		return dosomething;
	}

	public void setSomething(String dosomething) {
		this.dosomething = dosomething;
	}
	
	
}
