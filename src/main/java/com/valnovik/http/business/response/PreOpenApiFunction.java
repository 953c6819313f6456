/*
 * Deprecated variant of OpenApiFunction. For the two codes it intercepts, it raises the same
 * OpenApiException the parent would raise for them.
 */
package com.valnovik.http.business.response;

import com.valnovik.http.business.bean.ApiData;
import com.valnovik.http.business.exception.OpenApiException;

@Deprecated
public class PreOpenApiFunction<T> extends OpenApiFunction<T> {

    @Override
    public T apply(ApiData<T> tApiData) throws Exception {

        // 9004 与 9100 直接抛出，其余交给父类处理
        switch (tApiData.code) {
            case 9004:
            case 9100:
                throw new OpenApiException(tApiData.code, tApiData.message);

        }

        return super.apply(tApiData);
    }
}
