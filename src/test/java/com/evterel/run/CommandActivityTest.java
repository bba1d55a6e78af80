/*
 * Drives the command-block editor under Robolectric against a map folder on emulated external
 * storage and checks that each edit lands in the block files at map/command/event/n. setUp writes
 * the map path into the edit-data file, builds the screen, expects the event chooser and picks
 * item 0, whose blocks are under "GAME START". Each block file holds a quoted type marker such as
 * "&3&" followed by the block's value, and the end block holds "&-1&".
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandActivityTest {

	private String map;
	private CommandActivity editor;

	@Before
	public void setUp() {
		grantStorage();
		map = FileUtil.getExternalStorageDir().concat("/ppouqqurun/maps/map1");
		// The map path must be written before buildActivity so that it is there while the screen
		// is set up.
		FileUtil.writeFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata"), map);
		editor = Robolectric.buildActivity(CommandActivity.class).setup().get();
		assertEquals("편집할 이벤트 선택", title());
		pick(0);
	}

	private String block(String event, int n) {
		return FileUtil.readFile(map + "/command/" + event + "/" + n);
	}

	private View row(int position) {
		ListView list = editor.findViewById(R.id.listview1);
		// populateItems lays out the adapter's rows, so getChildAt returns a real row for the
		// position instead of null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private void tapRow(int position, int id) {
		row(position).findViewById(id).performClick();
		idle();
	}

	private String rowValue(int position) {
		return ((TextView) row(position).findViewById(R.id.textview3)).getText().toString();
	}

	@Test
	public void blocksAreAddedTypedAndGivenValues() {
		// One block is loaded at first; each tap on imageview1 adds a block and the end marker
		// moves to the last index, so after two taps block 2 is "" and block 3 holds "&-1&".
		assertEquals("1개의 블록이 로딩 되었습니다!", toast());
		assertEquals(1, ((ListView) editor.findViewById(R.id.listview1)).getAdapter().getCount());
		assertEquals("", block("GAME START", 1));
		tap(editor, R.id.imageview1);
		tap(editor, R.id.imageview1);
		assertEquals(3, ((ListView) editor.findViewById(R.id.listview1)).getAdapter().getCount());
		assertEquals("", block("GAME START", 2));
		assertEquals("\"&-1&\"", block("GAME START", 3));

		tapRow(1, R.id.imageview2);
		// In the type dialog item 4 stores marker 3 and item 1 stores marker 6; the value is kept
		// after the marker.
		pick(4);
		assertEquals("\"&3&\"", block("GAME START", 2));
		tapRow(1, R.id.textview3);
		// The value dialog's custom view holds the EditText as its first child, and the positive
		// button appends its text after the marker.
		EditText value = (EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
		value.setText("안녕");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("\"&3&\"안녕", block("GAME START", 2));

		tapRow(1, R.id.imageview2);
		pick(1);
		assertEquals("캐릭터: ", rowValue(1));
		tapRow(1, R.id.textview3);
		// For marker 6 the value comes from a list instead of free text, and the picked label goes
		// into both the file and the row.
		pick(1);
		assertEquals("\"&6&\"캐릭터: 또또", block("GAME START", 2));
		assertEquals("캐릭터: 또또", rowValue(1));
	}

	@Test
	public void aSpawnRowReusedForAnotherBlockTakesItsColours() {
		tap(editor, R.id.imageview1);
		tap(editor, R.id.imageview1);
		FileUtil.writeFile(map + "/command/GAME START/2", "\"&6&\"캐릭터: 해시");
		ListView list = editor.findViewById(R.id.listview1);
		View spawn = list.getAdapter().getView(1, null, list);
		FileUtil.writeFile(map + "/command/GAME START/2", "\"&3&\"안녕");
		TextView value = list.getAdapter().getView(1, spawn, list).findViewById(R.id.textview3);
		assertEquals("안녕", value.getText().toString());
		// A null convertView makes the adapter build a new row, which is the reference for the
		// colour.
		assertEquals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textview3)).getCurrentTextColor(), value.getCurrentTextColor());
		assertEquals(0f, value.getElevation(), 0f);
	}

	@Test
	public void elevenBlocksListInTheirOrderWithTheEndBlockLast() {
		// Ten taps give eleven blocks: the end marker is block 11 and shows at row 10, and row 2
		// is an empty block, so rows follow numeric order 1 to 11.
		for (int i = 0; i < 10; i++) {
			tap(editor, R.id.imageview1);
		}
		assertEquals("\"&-1&\"", block("GAME START", 11));
		assertEquals("중단", rowValue(10));
		assertEquals("", rowValue(2));
	}

	@Test
	public void startAndEndBlocksRefuseDeletionAndEditing() {
		tap(editor, R.id.imageview1);
		// After one tap, row 0 is the first block and row 1 is the end block; both refuse deletion
		// (imageview1) and editing (imageview2) with a toast, and block 2 keeps the end marker.
		for (int position : new int[] {0, 1}) {
			tapRow(position, R.id.imageview1);
			assertEquals("기본 블록은 삭제가 되지 않습니다!", toast());
			tapRow(position, R.id.imageview2);
			assertEquals("수정이 지원되지 않는 블록입니다!", toast());
		}
		assertEquals("\"&-1&\"", block("GAME START", 2));
	}

	@Test
	public void theTrashTurnsABlockIntoDoNothing() {
		tap(editor, R.id.imageview1);
		tap(editor, R.id.imageview1);
		FileUtil.writeFile(map + "/command/GAME START/2", "\"&3&\"안녕");
		// Deleting a middle block blanks its file to "" instead of removing it, so the row count
		// stays 3.
		tapRow(1, R.id.imageview1);
		assertEquals("", block("GAME START", 2));
		assertEquals(3, ((ListView) editor.findViewById(R.id.listview1)).getAdapter().getCount());
	}

	@Test
	public void switchingToAnEmptyEventGivesItStartAndEndBlocks() {
		// Item 5's event has no blocks yet, so the screen writes a start block "&0&" and an end
		// block; the slash in the event name makes it a nested folder.
		tap(editor, R.id.imageview3);
		pick(5);
		assertEquals("이벤트: 만약 Player가 터치되면", ((TextView) editor.findViewById(R.id.textview4)).getText().toString());
		assertEquals("\"&0&\"", block("IF/PLAYER TOUCHED", 1));
		assertEquals("\"&-1&\"", block("IF/PLAYER TOUCHED", 2));
		assertEquals("2개의 블록이 로딩 되었습니다!", toast());
	}

	@Test
	public void resettingAnEventDeletesItsBlocksAndAsksForAnEventAgain() {
		tap(editor, R.id.imageview1);
		// imageview2 asks for confirmation first; confirming removes the event's block files and
		// opens the event chooser again.
		tap(editor, R.id.imageview2);
		assertEquals("로직 초기화", title());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(map + "/command/GAME START/2").exists());
		assertEquals("편집할 이벤트 선택", title());
	}
}
