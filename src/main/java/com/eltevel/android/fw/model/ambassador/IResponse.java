package com.eltevel.android.fw.model.ambassador;

/**
 * the answer to an {@link IRequest}: the same code, the parsed data, or an error when it failed
 */
public interface IResponse {
    public int getCode();

    public Object getData();

    public IRequest getRequest();

    /**
     * null when the request succeeded
     */
    public IError getError();

    public interface IError {
        public static final int ERROR_IO_EXCETION = 1;
        public static final int ERROR_SERVER = 2;
        public static final int ERROR_PARSE = 3;

        public int getCode();

        public String getDesc();
    }
}
