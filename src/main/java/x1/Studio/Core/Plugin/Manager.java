package x1.Studio.Core.Plugin;

/** Plug-in manager; Start only declares a field of this type. */
public class Manager
{
}
