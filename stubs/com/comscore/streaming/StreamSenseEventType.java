// Stand-in for comScore's StreamSenseEventType (the old SDK is not served): the playback events the app reports.
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY, PAUSE, END
}
