package com.eltevel.android.fw.msgdispatch;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;

public interface IMsg {
    /**
     * a msg between the pages and their activity
     */
    public static final int CATEGORY_LOCAL = 1;
    /**
     * a request to the model, or the answer to it
     */
    public static final int CATEGORY_NETWORK = 2;

    public int getCategory();

    public int getCode();

    public Object getData();

    public IRequest toRequest();

    public IRequest toRequest(int noNeedpreparePath);

    public IMsg fromResponse(IResponse response);
}
