/*
 * Stand-in for the MP4 writer of the camera codec library (libsccodec, native). The app only
 * declares a field of this type and never calls it; recording goes through the SDK's AVI calls.
 */
package com.microembed.sccodec;

public class MP4Muxer
{}
