/*
 * Hosts the book reader screen and passes a book's settings to the reader. createIntent turns a
 * React Native ReadableMap of book fields, UI labels and optional reading progress into Intent
 * extras. onCreate reads the same extra keys back and hands the values to
 * ReaderFragment.newInstance, so the key strings in both methods must stay identical. The fragment
 * is attached only on first creation.
 */
package com.galtavik.levelupreader.reader

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReadableMap
import com.galtavik.levelupreader.R

class ReaderActivity : AppCompatActivity() {
    companion object {
        // Copies the reader UI labels out of the React Native map; every label is required.
        private fun translations(translations: ReadableMap): HashMap<String, String> {
            // A HashMap is used because it is Serializable, and onCreate reads it back with
            // getSerializableExtra.
            val labels = HashMap<String, String>()
            // Each !! throws NullPointerException when a label is absent, so building the Intent
            // fails before any extras are set.
            labels["BACK_TO_BOOKSHELF"] = translations.getString("BACK_TO_BOOKSHELF")!!
            labels["ADD_TO_FAVORITES"] = translations.getString("ADD_TO_FAVORITES")!!
            labels["REMOVE_FROM_FAVORITES"] =
                translations.getString("REMOVE_FROM_FAVORITES")!!
            labels["DOWNLOAD_BOOK"] = translations.getString("DOWNLOAD_BOOK")!!
            labels["REMOVE_BOOK"] = translations.getString("REMOVE_BOOK")!!
            labels["COMPLETE_QUIZ"] = translations.getString("COMPLETE_QUIZ")!!
            labels["CONTINUE_READING"] = translations.getString("CONTINUE_READING")!!
            labels["START_FROM_BEGINNING"] =
                translations.getString("START_FROM_BEGINNING")!!
            return labels
        }
        fun createIntent(context: Context, data: ReadableMap): Intent {
            val intent = Intent(context, ReaderActivity::class.java)

            val id = data.getString("bookId")
            val url = "file://${data.getString("url")}"
            val bookType = data.getString("type")
            val bookName = data.getString("name")
            val phonic = data.getBoolean("phonic")
            val bookImage = data.getString("image")
            val isDownloaded =
                data.getBoolean("isDownloaded")
            val isFavorites = data.getBoolean("inFavorites")
            val allowAudio = data.getBoolean("allowAudio")

            // The translations map under the capitalized key "Translations" is mandatory, while
            // the progress map on the next line may be null.
            val translations = data.getMap("Translations")!!
            val progress = data.getMap("progress")

            intent.putExtra("EXTRA_ID", id)
            intent.putExtra("EXTRA_URL", url)
            intent.putExtra("EXTRA_IS_DOWNLOADED", isDownloaded)
            intent.putExtra("EXTRA_IS_FAVORITES", isFavorites)
            intent.putExtra("EXTRA_BOOK_TYPE", bookType)
            intent.putExtra("EXTRA_BOOK_NAME", bookName)
            intent.putExtra("EXTRA_BOOK_IMAGE", bookImage)
            intent.putExtra("EXTRA_TRANSLATIONS", translations(translations))
            intent.putExtra("EXTRA_BOOK_PHONIC", phonic)
            intent.putExtra("EXTRA_ALLOW_AUDIO", allowAudio)
            // Progress extras are written only when a progress map exists, and without them
            // onCreate sees a null coordinate and a false quiz flag.
            if (progress !== null) {
                intent.putExtra("EXTRA_PROGRESS_COORDINATE",
                    progress.getString("lastPageCoordinate"))
                intent.putExtra("EXTRA_PROGRESS_QUIZ",
                    progress.getBoolean("quiz")
                )
            }

            // Android requires this flag when startActivity is called from a Context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reader)

        val id: String
        val url: String
        val isDownloaded: Boolean
        val isFavorites: Boolean
        val bookType: String
        val bookName: String
        val bookImage: String
        val isPhonic: Boolean
        val allowAudio: Boolean
        val translations: HashMap<String, String>?
        val progressCoordinate: String?
        val progressQuiz: Boolean


        // A missing id becomes an empty string and a missing url becomes "skipped_url", but type,
        // name and image below throw if absent.
        id = intent.getStringExtra("EXTRA_ID") ?: ""
        url = intent.getStringExtra("EXTRA_URL") ?: "skipped_url"
        isDownloaded = intent.getBooleanExtra("EXTRA_IS_DOWNLOADED", false)
        isFavorites = intent.getBooleanExtra("EXTRA_IS_FAVORITES", false)
        bookType = intent.getStringExtra("EXTRA_BOOK_TYPE")!!
        bookName = intent.getStringExtra("EXTRA_BOOK_NAME")!!
        bookImage = intent.getStringExtra("EXTRA_BOOK_IMAGE")!!
        isPhonic = intent.getBooleanExtra("EXTRA_BOOK_PHONIC", false)
        // Audio defaults to allowed, while the other boolean extras default to false.
        allowAudio = intent.getBooleanExtra("EXTRA_ALLOW_AUDIO", true)

        // The typed getSerializableExtra overload exists only from API 33, so older devices use
        // the untyped call. Both casts rely on createIntent having stored a HashMap<String,
        // String>.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            translations = intent.getSerializableExtra("EXTRA_TRANSLATIONS", HashMap::class.java) as HashMap<String, String>
        } else {
            translations = intent.getSerializableExtra("EXTRA_TRANSLATIONS") as HashMap<String, String>
        }

        progressCoordinate = intent.getStringExtra("EXTRA_PROGRESS_COORDINATE")
        progressQuiz = intent.getBooleanExtra("EXTRA_PROGRESS_QUIZ", false)

        val fragment = ReaderFragment.newInstance(
            id,
            url,
            translations,
            bookType,
            bookName,
            bookImage,
            isPhonic,
            isFavorites,
            isDownloaded,
            allowAudio,
            progressCoordinate,
            progressQuiz)

        // After recreation the fragment manager has already restored ReaderFragment with its
        // state, so the transaction is skipped and the newly built instance goes unused.
        savedInstanceState ?: supportFragmentManager.beginTransaction().apply {
            replace(R.id.reader_fragment_container, fragment)
            commit()
        }
    }
}
