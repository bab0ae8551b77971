// Stand-in for com.google.android.gms:play-services-oss-licenses, which no registry here serves: only the members this app calls.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Lists the libraries the app is built with and the licence of each. */
public class OssLicensesMenuActivity extends Activity {
    /**
     * This stub shows a fixed list, unlike the library, whose activity lists the entries that the
     * oss-licenses Gradle plugin generates into the app's resources.
     */
    private static final String[] LICENSES = {
            "AndroidX (AppCompat, Fragment, Lifecycle, RecyclerView, Room, Paging, WorkManager, Compose, Media3): Apache License 2.0",
            "Material Components for Android: Apache License 2.0",
            "Dagger and Hilt: Apache License 2.0",
            "Guava: Apache License 2.0",
            "Kotlin standard library, coroutines, serialization: Apache License 2.0",
            "Ktor: Apache License 2.0",
            "Koin: Apache License 2.0",
            "OkHttp and Okio: Apache License 2.0",
            "Retrofit: Apache License 2.0",
            "Moshi: Apache License 2.0",
            "RxJava and RxAndroid: Apache License 2.0",
            "Glide: BSD, part MIT and Apache License 2.0",
            "Coil: Apache License 2.0",
            "Markwon: Apache License 2.0",
            "Timber: Apache License 2.0",
            "Joda-Time: Apache License 2.0",
            "STOMP protocol client for Android: MIT License",
            "ImagePicker: Apache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        // Tapping an entry here does nothing, while the library opens the chosen entry's licence
        // text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(list);
    }
}
