package com.galtavik.levelupreader.reader.data

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Takes a MIME type and gives back the picked document's Uri, or null when nothing was picked.
 */
class SelectFileContract : ActivityResultContracts.GetContent()
