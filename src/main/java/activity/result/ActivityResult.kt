package activity.result

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * Result code and optional data returned from an activity.
 */
class ActivityResult(
    /**
     * The Intent containing data returned by the Activity, if any.
     */
    val data: Intent?,
    /**
     * The integer result code originally returned from the Activity.
     */
    val resultCode: Int
) : Parcelable {
    /**
     * Always 0: the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // A 0/1 flag comes before the Intent so a reader knows whether Intent data follows. The
        // order is code, flag, then Intent.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        return "ActivityResult{" +
                "resultCode=" + when (resultCode) {
            // The two standard codes print by name. Any other code prints as its number.
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> resultCode.toString()
        } +
                ", data=" + data +
                '}'
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult?> = ParcelCreator(26)
    }
}
