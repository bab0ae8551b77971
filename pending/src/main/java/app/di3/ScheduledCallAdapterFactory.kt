package app.di3

import app.callbacks.TaskDispatcher
import dz.p_2
import dz.q_2
import java.lang.reflect.Type
import app.core2.b3_2

class ScheduledCallAdapterFactory : p_2() {
    override fun b(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: b3_2
    ): q_2? {
        // The resolved value goes to TaskDispatcher together with the requested type.
        var getJson = retrofit.e(this, type, annotations)
        return TaskDispatcher(14, type, getJson)
    }
}
