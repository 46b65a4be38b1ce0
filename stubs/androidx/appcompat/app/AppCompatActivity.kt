// Stand-in for androidx.appcompat's AppCompatActivity: appcompat needs its merged resources and
// generated R, which this build can't make; androidx.core's ComponentActivity gives the lifecycle.
package androidx.appcompat.app

import androidx.core.app.ComponentActivity

open class AppCompatActivity : ComponentActivity()
