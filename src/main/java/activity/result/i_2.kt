package activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class i_2(
    val intentSender: IntentSender,
    val e: Intent?,
    val h: Int,
    val i: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as sender, intent, h, i, and a reader must use the same order. writeParcelable
        // also records a null intent.
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(e, flags)
        dest.writeInt(h)
        dest.writeInt(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<i_2?> = O.h_2(27)
    }
}
