package com.eltevel.android.fw.model.ambassador;

/**
 * carries requests to the model off the main thread and brings the answers back on it
 */
public interface IAmbassador {
    public interface OnResponseListener {
        void onResponse(IResponse response);
    }

    public void send(IRequest request, OnResponseListener listener);
}
