/*
 * Robolectric tests exercise the Room database only through the repositories and DAOs that
 * ScannerApplication exposes. Suspending DAO and repository calls run to completion from Java
 * through runBlocking in await. first takes one emission of a Flow, and waitUntil polls up to 5 s
 * for work done on other threads. Small insert and read helpers are combined to check documents
 * read back with pages and tags, folders listing their documents, signature ordering and deletion,
 * pages removed with their document, a Flow emitting again after a change, and view models writing
 * through the coroutines their screens launch.
 */
package com.torrator.scannerplus;

import static org.junit.Assert.*;

import android.os.Looper;
import androidx.lifecycle.ViewModelKt;
import app.db.viewmodels.DocumentInsertCoroutine;
import app.db.viewmodels.DocumentListViewModel;
import app.db.viewmodels.DocumentListViewModelFactory;
import app.db.viewmodels.ImportViewModelFactory;
import app.db.viewmodels.SignatureInsertCoroutine;
import app.document.CollectionAndAllDocuments;
import app.document.DocumentAndAllPages;
import app.room.Collection2;
import app.room.Document;
import app.room.Page;
import app.room.Signature;
import com.torrator.scannerplus.application.ScannerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The database as the app wires it: the manifest's ScannerApplication builds it in onCreate and
 * hands out its repositories; every step below goes through those.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
  /**
   * The cast in setUp fails if the manifest's Application is not ScannerApplication.
   */
  private ScannerApplication app;

  @Before public void setUp() {
    app = (ScannerApplication) RuntimeEnvironment.getApplication();
  }

  /** Runs one suspending call to its end, as a coroutine caller would. */
  @SuppressWarnings("unchecked")
  private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
    // Blocks the calling thread until the lambda's suspending call finishes; the lambda must pass
    // its continuation straight to that call. The cast to T is unchecked, so callers pick T to
    // match the call's result, as in this.<Long>await for an insert id.
    return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
  }

  private static <T> T first(Flow<T> flow) throws InterruptedException {
    // Collects only the first emission and then stops; for a Room query Flow that is the table's
    // current content.
    return await((scope, c) -> FlowKt.first(flow, c));
  }

  private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // 500 checks 10 ms apart give the 5 s limit; the main looper is not idled here, so conditions
    // that need main-thread work idle it themselves.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue("condition not reached in 5 s", condition.getAsBoolean());
  }

  private long insertDocument(String name, List<String> tags, Long folderId) throws InterruptedException {
    // The tags are copied into a new ArrayList; a null folderId leaves the document outside any
    // folder, which the first test reads back as a null collection id.
    Document document = new Document(new ArrayList<>(tags), 1000L, 2000L, name, folderId);
    return this.<Long>await((scope, c) -> app.getDocumentRepository().getDocumentDao().insert(document, c));
  }

  private List<Long> insertPages(long documentId, String... paths) throws InterruptedException {
    ArrayList<Page> pages = new ArrayList<>();
    for (String path : paths) pages.add(new Page(0.5f, 1.5f, 3000L, 4000L, "bw", null, path, path + ".edited", documentId));
    // The first test relies on the returned ids being in the order the pages were given.
    return await((scope, c) -> app.getPageRepository().getPageDao().insertAll(pages, c));
  }

  private List<DocumentAndAllPages> readDocuments(long... ids) throws InterruptedException {
    ArrayList<Long> list = new ArrayList<>();
    for (long id : ids) list.add(id);
    // The long varargs are boxed into a list; ids with no row are simply absent from the result,
    // as the delete test shows with an empty list.
    return await((scope, c) -> app.getDocumentRepository().getDocumentsById(list, c));
  }

  @Test public void documentWithTwoPagesIsReadBackWithItsPagesAndTags() throws Exception {
    long id = insertDocument("Tax return", Arrays.asList("tax", "2024"), null);
    List<Long> pageIds = insertPages(id, "file:///p1.jpg", "file:///p2.jpg");

    List<DocumentAndAllPages> read = readDocuments(id);
    assertEquals(1, read.size());
    DocumentAndAllPages doc = read.get(0);
    assertEquals(id, doc.getRoomDocument().getId());
    assertEquals("Tax return", doc.getRoomDocument().getName());
    assertEquals(Arrays.asList("tax", "2024"), doc.getRoomDocument().getTags());
    assertNull(doc.getRoomDocument().getCollectionId());
    assertEquals(2, doc.getPages().size());
    Page second = doc.getPages().get(1);
    assertEquals(pageIds.get(1).longValue(), second.getId());
    assertEquals("file:///p2.jpg", second.getOriginalFilePath());
    assertEquals("file:///p2.jpg.edited", second.getEditedFilePath());
    assertEquals("bw", second.getPhotoEffect());
    assertEquals(1.5f, second.getContrast(), 0f);
    assertEquals(id, second.getDocumentId());
  }

  @Test public void folderListsItsDocuments() throws Exception {
    Collection2 folder = new Collection2(10L, 20L, "Receipts");
    // The folder is inserted first so its new id can be stored on the documents.
    long folderId = this.<Long>await((scope, c) -> app.getCollectionRepository().collectionDao.insert(folder, c));
    long a = insertDocument("Receipt A", Arrays.asList("shop"), folderId);
    long b = insertDocument("Receipt B", Arrays.asList(), folderId);
    insertDocument("Loose sheet", Arrays.asList(), null);
    // The modified date is changed after the inserts, so reading 99 back shows the update reached
    // the stored folder.
    await((scope, c) -> app.getCollectionRepository().collectionDao.updateModifiedDate(folderId, 99L, c));

    CollectionAndAllDocuments found = null;
    // The flow lists every folder, so the loop keeps the one with the new id; the loose sheet must
    // not show up among its documents.
    for (CollectionAndAllDocuments item : first(app.getCollectionRepository().collections)) {
      if (item.getRoomCollection().getId() == folderId) found = item;
    }
    assertNotNull(found);
    assertEquals("Receipts", found.getRoomCollection().getName());
    assertEquals(99L, found.getRoomCollection().getModifiedDate());
    assertEquals(2, found.getDocuments().size());
    assertEquals(a, found.getDocuments().get(0).getId());
    assertEquals(b, found.getDocuments().get(1).getId());
    assertEquals(Arrays.asList("shop"), found.getDocuments().get(0).getTags());
  }

  @Test public void signaturesAreListedNewestFirstAndDeleted() throws Exception {
    Signature older = new Signature("file:///older.png", 1L);
    Signature newer = new Signature("file:///newer.png", 2L);
    // Each id is set from its insert, so delete(newer) below targets the stored row.
    older.setId(this.<Long>await((scope, c) -> app.getWidgetDatabase().signatureDao.insert(older, c)));
    newer.setId(this.<Long>await((scope, c) -> app.getWidgetDatabase().signatureDao.insert(newer, c)));

    List<Signature> listed = first(app.getWidgetDatabase().signatures);
    assertEquals(newer.getId(), listed.get(0).getId());
    assertEquals("file:///newer.png", listed.get(0).getPath());
    assertEquals(older.getId(), listed.get(1).getId());

    await((scope, c) -> app.getWidgetDatabase().signatureDao.delete(newer, c));
    listed = first(app.getWidgetDatabase().signatures);
    // Every remaining entry is checked, then the older one must move to the front.
    for (Signature s : listed) assertNotEquals(newer.getId(), s.getId());
    assertEquals(older.getId(), listed.get(0).getId());
  }

  @Test public void deletingADocumentDeletesItsPages() throws Exception {
    long keep = insertDocument("Keep", Arrays.asList(), null);
    long gone = insertDocument("Gone", Arrays.asList(), null);
    insertPages(keep, "file:///k.jpg");
    insertPages(gone, "file:///g1.jpg", "file:///g2.jpg");
    // Read back from the database so deleteAll is given the stored entity with its id.
    Document document = readDocuments(gone).get(0).getRoomDocument();

    await((scope, c) -> app.getDocumentRepository().getDocumentDao().deleteAll(Arrays.asList(document), c));

    assertTrue(readDocuments(gone).isEmpty());
    ArrayList<Long> ids = new ArrayList<>(Arrays.asList(keep, gone));
    // Both ids are queried, so exactly one page left proves both of gone's pages went with it
    // while keep's stayed.
    List<Page> pages = await((scope, c) -> app.getPageRepository().getPagesByDocumentId(ids, c));
    assertEquals(1, pages.size());
    assertEquals(keep, pages.get(0).getDocumentId());
  }

  @Test public void documentsStreamEmitsAgainAfterAChange() throws Exception {
    // A copy-on-write list because the collector adds on an IO thread while the test thread reads.
    List<List<DocumentAndAllPages>> seen = new CopyOnWriteArrayList<>();
    Flow<List<DocumentAndAllPages>> flow = app.getDocumentRepository().getAllDocuments();
    // Launched in GlobalScope, so it is tied to no test and must be cancelled in the finally
    // block.
    Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
        (scope, c) -> flow.collect((value, c2) -> { seen.add(value); return Unit.INSTANCE; }, c));
    try {
      // The first emission is awaited before inserting, so a later list holding the new document
      // proves the flow emitted again.
      waitUntil(() -> seen.size() >= 1);
      long id = insertDocument("Fresh scan", Arrays.asList(), null);
      insertPages(id, "file:///fresh.jpg");
      waitUntil(() -> {
        // Only the newest emission is checked; the document may first appear with no pages, so the
        // wait lasts until its one page is in too.
        for (DocumentAndAllPages doc : seen.get(seen.size() - 1)) {
          if (doc.getRoomDocument().getId() == id && doc.getPages().size() == 1) return true;
        }
        return false;
      });
      assertTrue(seen.size() >= 2);
    } finally {
      // Java has no default arguments, so the cancel cause is passed as null.
      job.cancel(null);
    }
  }

  @Test public void viewModelsFromTheirFactoriesWriteThroughTheCoroutinesTheScreensLaunch() throws Exception {
    app.db.viewmodels.DocumentRepository documents = new ImportViewModelFactory(app.provideRepository())
        .create(app.db.viewmodels.DocumentRepository.class);
    Document document = new Document(new ArrayList<>(Arrays.asList("draft")), 5L, 6L, "From the editor", null);
    // viewModelScope runs on the main dispatcher, which is why the wait below idles the main
    // looper on every check.
    BuildersKt.launch(ViewModelKt.getViewModelScope(documents), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
        new DocumentInsertCoroutine(documents, document, null));
    waitUntil(() -> { Shadows.shadowOf(Looper.getMainLooper()).idle(); return documents.getLiveData().getValue() != null; });
    // The LiveData carries the new document's id, which is then read back by name.
    long id = documents.getLiveData().getValue();
    assertEquals("From the editor", readDocuments(id).get(0).getRoomDocument().getName());

    DocumentListViewModel signatures = new DocumentListViewModelFactory(app.getRepository()).create(DocumentListViewModel.class);
    BuildersKt.launch(ViewModelKt.getViewModelScope(signatures), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
        new SignatureInsertCoroutine(signatures, new Signature("file:///drawn.png", 7L), null));
    waitUntil(() -> {
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      try {
        // The newest signature must be the one just drawn; InterruptedException is wrapped because
        // a BooleanSupplier cannot throw checked exceptions.
        List<Signature> listed = first(app.signatureState().signatures);
        return !listed.isEmpty() && listed.get(0).getPath().equals("file:///drawn.png");
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    });
  }
}
