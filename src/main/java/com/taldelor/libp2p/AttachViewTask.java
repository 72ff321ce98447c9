/*
 * Puts a stream's display View into a container so that it fills it. The View comes from
 * VideoStream.getView using the container's context. It is taken out of any earlier parent and
 * then added with MATCH_PARENT in both directions.
 */
package com.taldelor.libp2p;

import android.view.View;
import android.view.ViewGroup;

/**
 * UI 线程：把流的 View 挂到容器上
 */
class AttachViewTask implements Runnable {
    private final PeerConnectionClient client;
    private final ViewGroup viewGroup;
    private final VideoStream stream;

    AttachViewTask(PeerConnectionClient client, ViewGroup viewGroup, VideoStream stream) {
        this.client = client;
        this.viewGroup = viewGroup;
        this.stream = stream;
    }

    @Override
    public void run() {
        View view = stream.getView(viewGroup.getContext());
        // A fresh View has a null parent, which instanceof rejects, so only an attached View is
        // detached; adding a View that still has a parent throws IllegalStateException.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
