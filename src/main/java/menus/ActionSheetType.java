/*
 * Describes each kind of action sheet by the texts and drawables it shows. For one constant,
 * getActionTitles and getActionIcons return lists of equal length whose positions line up, one row
 * per action, while getSheetTitle and getCancelTitle give the header and dismiss texts. Every text
 * is fetched through RemoteConfig on each call, so nothing is cached here. The isJpegOption,
 * isPdfOption and isAdvancedOption checks read a tapped row index against the SHARE ordering.
 */
package menus;

import com.torrator.scannerplus.R;

import app.link.RemoteConfig;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

/*
Enum for the type of action sheet displayed.
 */
public enum ActionSheetType {

    FOLDER_DETAIL_MERGE(),
    HOME_PAGE_MERGE(),
    SHARE(),
    OCR(),
    IMPORT();

    /**
     * Each row gets the same background drawable; only the count differs, and it matches the title
     * count for the same constant: SHARE 3, OCR 2, IMPORT 2, HOME_PAGE_MERGE 2,
     * FOLDER_DETAIL_MERGE 1.
     */
    public ArrayList<Integer> getActionIcons() {

        switch (this) {
            case SHARE:
                return CollectionsKt.arrayListOf(
                    new Integer[]{
                        R.drawable.action_sheet_action_background, 
                        R.drawable.action_sheet_action_background, 
                        R.drawable.action_sheet_action_background
                    } 
                );
               
            case OCR:
               return CollectionsKt.arrayListOf(
                   new Integer[]{
                       R.drawable.action_sheet_action_background, 
                       R.drawable.action_sheet_action_background
                   } 
               );
               
            case IMPORT:
               return CollectionsKt.arrayListOf(
                   new Integer[]{
                       R.drawable.action_sheet_action_background, 
                       R.drawable.action_sheet_action_background
                   } 
               );
               
            case HOME_PAGE_MERGE:
               return CollectionsKt.arrayListOf(
                   new Integer[]{
                       R.drawable.action_sheet_action_background, 
                       R.drawable.action_sheet_action_background
                   } 
               );
               
            case FOLDER_DETAIL_MERGE:
                return CollectionsKt.arrayListOf(
                    new Integer[]{
                        R.drawable.action_sheet_action_background
                    } 
                );
        }

        // Every constant is handled above, so this return only satisfies the compiler; the same
        // holds for the null returns in getActionTitles and getSheetTitle.
        return null;
    }

    public ArrayList< String > getActionTitles() {
        switch (this) {
            case SHARE:
                // Order matters: index 0 is JPEG, 1 is PDF and 2 is advanced share, the same
                // indices the option checks at the bottom test.
                return CollectionsKt.arrayListOf(
                    new String[]{
                        RemoteConfig.INSTANCE.getText("share_options_jpeg"), 
                        RemoteConfig.INSTANCE.getText("share_options_pdf"), 
                        RemoteConfig.INSTANCE.getText("share_options_advance_share")
                    } 
                );
               
            case OCR:
               return CollectionsKt.arrayListOf(
                   new String[]{
                       RemoteConfig.INSTANCE.getText("scan_document_details_action_recognize_full_title"), 
                       RemoteConfig.INSTANCE.getText("scan_document_details_action_recognize_select_title")
                   } 
               );
               
            case IMPORT:
               return CollectionsKt.arrayListOf(
                   new String[]{
                       RemoteConfig.INSTANCE.getText("scan_import_library"), 
                       RemoteConfig.INSTANCE.getText("scan_import_files")
                   } 
               );
               
            case HOME_PAGE_MERGE:
               return CollectionsKt.arrayListOf(
                   new String[]{
                       RemoteConfig.INSTANCE.getText("scan_documents_action_merge_title"), 
                       RemoteConfig.INSTANCE.getText("scan_documents_action_folder_title")
                   } 
               );
               
            // A single action, so index 0 is the only row of this sheet.
            case FOLDER_DETAIL_MERGE:
                return CollectionsKt.arrayListOf(
                       new String[]{RemoteConfig.INSTANCE.getText("scan_documents_action_merge_title")}
                    );
        }

        return null;
    }

    /**
     * Only the two merge sheets have secondary icons, one per title; SHARE, OCR and IMPORT fall
     * through to null, so callers must check for null before using the list.
     */
    public ArrayList<Integer> getSecondaryIcons() {
        switch (this) {
            case HOME_PAGE_MERGE:
                return CollectionsKt.arrayListOf(
                    new Integer[]{ R.drawable.ic_merge, R.drawable.ic_new_folder } 
                );
               
            case FOLDER_DETAIL_MERGE:
                return CollectionsKt.arrayListOf(
                    new Integer[]{ R.drawable.ic_merge }
                );
        }
        
        return null;
    }

    public String getSheetTitle() {
        switch (this) {
            case OCR:
                return RemoteConfig.INSTANCE.getText("scan_document_details_action_sheet_recognize_title");

            case IMPORT:
                return RemoteConfig.INSTANCE.getText("scan_import_popup_title");

            case HOME_PAGE_MERGE:
                return RemoteConfig.INSTANCE.getText("scan_documents_action_sheet_title");

            // Both merge sheets share one header text.
            case FOLDER_DETAIL_MERGE:
                return RemoteConfig.INSTANCE.getText("scan_documents_action_sheet_title");

            case SHARE:
                return RemoteConfig.INSTANCE.getText("share_options_title");
        }

        return null;
    }

    /**
     * IMPORT has its own dismiss text; every other constant falls back to the shared cancel key,
     * so this method never returns null.
     */
    public String getCancelTitle() {
        switch (this) {
            case IMPORT:
                return RemoteConfig.INSTANCE.getText("scan_import_popup_cancel_title");
        }

        return RemoteConfig.INSTANCE.getText("scan_documents_action_sheet_cancel_title");
    }

    /**
     * For example, SHARE with index 0 gives true here, while OCR with index 0 gives false from all
     * three checks because the type test comes first.
     */
    public boolean isJpegOption(int index) {
        return this == ActionSheetType.SHARE && index == 0;
    }

    public boolean isPdfOption(int index) {
        return this == ActionSheetType.SHARE && index == 1;
    }

    public boolean isAdvancedOption(int index) {
        return this == ActionSheetType.SHARE && index == 2;
    }
}
