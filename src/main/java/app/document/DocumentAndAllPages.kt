/*
 * Holds one room Document together with the list of its Pages.
 */
package app.document

import app.room.Document
import app.room.Page

data class DocumentAndAllPages(
    var roomDocument: Document,
    var pages: List<Page>
)
