package com.mironia.net;

/** One request to the SDK server, as com.hy.gametools.utils.CallBackResult holds it. */
public class CallBackResult extends com.hy.gametools.utils.CallBackResult {
}
