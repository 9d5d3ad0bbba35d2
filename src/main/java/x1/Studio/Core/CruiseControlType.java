package x1.Studio.Core;

/** Cruise (automatic pan) modes; OnlineService sends them as 0, 1, 2, 3. */
public enum CruiseControlType
{
	Stop, Horizontally, Vertically, Full
}
