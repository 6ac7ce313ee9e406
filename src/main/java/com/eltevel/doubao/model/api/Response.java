/*
 * Response bound to the request it answers; all behaviour comes from AbsResponse.
 */
package com.eltevel.doubao.model.api;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;

public class Response extends AbsResponse {

    public Response(IRequest request) {
        super(request);
    }
}
