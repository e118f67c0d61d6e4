// Stand-in for Play services' settings-result callback binder (not served on Maven Central): the
// location service calls it back with the check's status code, which completes the task.
package location;

import android.os.Binder;
import android.os.Parcel;

import tasks.TaskSource;

public class SettingsCallback extends Binder {
    public final TaskSource source;

    public SettingsCallback(TaskSource source) {
        this.source = source;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        source.setValue(data.readInt());
        return true;
    }
}
