package x.Studio.Kernel.Gesture;

/** The four directions of a pan/tilt arrow. */
public enum Direction
{
	Left, Right, Up, Down
}
