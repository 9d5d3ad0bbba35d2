package x.Studio.Kernel.Gesture;

/** The four pan/tilt directions a control button stands for. */
public enum Direction
{
	Left, Right, Up, Down
}
