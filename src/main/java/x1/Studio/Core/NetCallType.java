package x1.Studio.Core;

/** What OnlineService has up: nothing, a video call, or a video call with listening. */
public enum NetCallType
{
	None, Video, VideoAudioIn
}
