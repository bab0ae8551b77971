/*
 * Function1 callback that recombines two LiveData sources. The argument it receives is ignored.
 * Each call passes liveFirst.d() and liveSecond.d() to the two-argument source function, hands the
 * result to target.m, and returns Unit. The kind field picks a switch branch, but both branches
 * run the same steps.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import app.wiki.ui.AppModuleDefinitions;
import as.Unit;
import os.Function1;
import os.Function2;

public final class LiveDataUpdater implements Function1 {
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        Unit mediatorImpl = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.target.m(this.source.invoke(this.liveFirst.d(), this.liveSecond.d()));
                return mediatorImpl;
            default:
                this.target.m(this.source.invoke(this.liveFirst.d(), this.liveSecond.d()));

                return mediatorImpl;
        }
    }

    public LiveDataUpdater(MediatorLiveData target, AppModuleDefinitions source, androidx.lifecycle.k_2 liveFirst, androidx.lifecycle.k_2 liveSecond, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.liveFirst = liveFirst;
        this.liveSecond = liveSecond;
    }

    public final MediatorLiveData target;
    public final Function2 source;
    public final LiveData liveFirst;
    public final LiveData liveSecond;

}
