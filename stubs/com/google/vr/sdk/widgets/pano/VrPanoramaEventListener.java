package com.google.vr.sdk.widgets.pano;

// Stand-in for the Google VR SDK's panorama listener; every event is ignored unless overridden.
public class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
