/*
 * An event payload with the uuid under which a captured picture was stored.
 */
package ca.cyvotix.panoramix

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class PictureTakenEvent(@Field val uuid: String) : Record
