package com.renvovio.CF.brushwork.webview;

/**
 * Base of the browser view's media handlers.
 */
public abstract class MediaHandlerBase
{
}
