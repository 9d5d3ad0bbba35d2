package x1.Studio.Core;

/** Image flip directions; OnlineService sends them as 2 and 1. */
public enum ReversalType
{
	Horizontally, Vertically
}
