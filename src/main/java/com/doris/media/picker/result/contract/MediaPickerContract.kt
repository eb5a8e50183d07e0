/*
 * Lets a caller start the picker through the Activity Result API. createIntent packs the parameter
 * under MediaPickerActivity.PARAMETER, and parseResult reads the request code and the list back
 * from the keys the activity writes.
 */
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.media.picker.MediaPickerActivity
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult

/**
 * Opens the picker screen with the parameter and reads its choice back.
 */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {

    override fun createIntent(context: Context, input: MediaPickerParameter) =
        Intent(context, MediaPickerActivity::class.java).putExtra(MediaPickerActivity.PARAMETER, input)

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        // A cancelled pick, including back, gives request code 0 and an empty list, so isPicker is
        // false and firstPath is empty.
        if (resultCode != Activity.RESULT_OK || intent == null) return MediaPickerResult(0, arrayListOf())
        return MediaPickerResult(
            intent.getIntExtra(MediaPickerActivity.REQUEST_CODE, 0),
            intent.getParcelableArrayListExtra<MediaModel>(MediaPickerActivity.DATA) ?: arrayListOf()
        )
    }
}
