/*
 * File filter that accepts names made of the crash prefix, anything, then .json; every mode
 * accepts the same names. Example: crash_report_12.json passes, while crash_report_12.txt fails.
 */
package core

import tracking.CrashFiles
import java.io.File
import java.io.FileFilter

/**
 * Mode 3 accepts the crash report files that CrashFiles.write names.
 */
class ModeFileFilter(private val mode: Int) : FileFilter {
    override fun accept(file: File): Boolean =
        file.name.startsWith(CrashFiles.PREFIX) && file.name.endsWith(".json")
}
