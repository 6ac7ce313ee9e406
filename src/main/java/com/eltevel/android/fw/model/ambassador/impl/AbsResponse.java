/*
 * Base IResponse that keeps the request it answers and takes its code from that request. The code
 * that runs the request sets the data and error afterwards. An error that is never set stays null,
 * which IResponse reads as success.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;

public abstract class AbsResponse implements IResponse {
    private final IRequest mRequest;
    private Object mData;
    private IError mError;

    protected AbsResponse(IRequest request) {
        mRequest = request;
    }

    @Override
    public int getCode() {
        // The code is read from the request on each call, so a response always carries its
        // request's code.
        return mRequest.getCode();
    }

    @Override
    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    public IRequest getRequest() {
        return mRequest;
    }

    @Override
    public IError getError() {
        return mError;
    }

    /**
     * Wraps code and desc in an anonymous IError; a later call replaces the earlier error.
     */
    public void setError(final int code, final String desc) {
        mError = new IError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getDesc() {
                return desc;
            }
        };
    }
}
