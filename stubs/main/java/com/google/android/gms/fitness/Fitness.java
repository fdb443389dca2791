// Stand-in for Google Fit (play-services-fitness, not served for the support library): the Fit APIs.
// insertData keeps the data set in the client when it is connected (status 0), else answers 17
// (API not connected).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

public final class Fitness {

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<Api.ApiOptions.NoOptions>("Fitness.HISTORY_API");

    public static final HistoryApi HistoryApi = new HistoryApi() {
        @Override
        public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
            if (!client.isConnected()) {
                return new PendingResult<Status>(new Status(17));
            }
            client.getInsertedData().add(dataSet);
            return new PendingResult<Status>(new Status(0));
        }
    };

    private Fitness() {
    }
}
