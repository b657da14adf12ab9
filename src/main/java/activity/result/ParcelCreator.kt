/*
 * Rebuilds ActivityResult and IntentSenderRequest objects from a parcel, choosing the type by the
 * mode given at construction. Any mode other than 26 takes the IntentSenderRequest path.
 */
package activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

/**
 * Reads the parcelable that mode names, in the order its writeToParcel writes: 26 is
 * ActivityResult, 27 is IntentSenderRequest.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ParcelCreator<T>(private val mode: Int) : Parcelable.Creator<T?> {
    override fun createFromParcel(source: Parcel): T? = when (mode) {
        26 -> {
            val resultCode = source.readInt()
            // A marker int of 1 means an Intent follows; any other value means none, and no Intent
            // bytes are read.
            val data = if (source.readInt() == 1) Intent.CREATOR.createFromParcel(source) else null
            ActivityResult(data, resultCode)
        }
        else -> {
            // The sender is required, so a null read throws NullPointerException here.
            val sender = source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
            val intent = source.readParcelable<Intent>(Intent::class.java.classLoader)
            // Arguments evaluate left to right, so the first int read is flagsMask and the second
            // is flagsValues, matching the write order.
            IntentSenderRequest(sender, intent, source.readInt(), source.readInt())
        }
    } as T?

    override fun newArray(size: Int): Array<T?> =
        (if (mode == 26) arrayOfNulls<ActivityResult>(size) else arrayOfNulls<IntentSenderRequest>(size)) as Array<T?>
}
