/*
 * Parcelable holder for an IntentSender launch: the sender, an optional fill-in Intent, and the
 * flag mask and values. ParcelCreator in mode 27 reads it back and must mirror the field order of
 * writeToParcel.
 */
package activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as sender, intent, flagsMask, flagsValues, and a reader must use the same order.
        // writeParcelable also records a null intent.
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest?> = ParcelCreator(27)
    }
}
