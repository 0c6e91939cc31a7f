package com.ut.selfiewithsantaclaus.api;

import com.ut.selfiewithsantaclaus.api.model.AppListResponse;

import g.y.d_2;
import g.y.l;

public interface ApiService {

    /**
     * The package_id value sent is the caller's package name, as StartActivity passes it.
     */
    @d_2
    @l("upswing-app/get-app-list")
    g.b_2<AppListResponse> getAppList(
            @g.y.b_2("package_id") String appId

    );

}
