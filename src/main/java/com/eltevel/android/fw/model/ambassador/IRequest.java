package com.eltevel.android.fw.model.ambassador;

/**
 * a request to the model: its code names what is asked, its data is the request entity
 */
public interface IRequest {
    public int getCode();

    public Object getData();
}
