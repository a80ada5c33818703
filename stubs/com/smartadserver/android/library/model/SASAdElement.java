// Stand-in for the SmartAdServer display SDK's SASAdElement (the SDK is not served): the loaded ad; the app only uses the type.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
