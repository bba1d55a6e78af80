/*
 * Edits lists of command blocks, one list per game event, kept as numbered files on external
 * storage. The base directory is the text of a settings file under .Chunks, and each event's
 * blocks sit in base/command/<filedata>/. Once storage access is held, initializeLogic shows an
 * event picker. A pick sets filedata and folder, seeds an empty folder with starter blocks and
 * calls _refreshList, which lists folder into the ListView through Listview1Adapter. Each block
 * file is empty or holds a quoted marker such as "&3&" followed by its value. getView picks a
 * row's label, colour and edit dialog from that marker, and each edit rewrites the file.
 */
package com.evterel.run;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity owns the editing state. filedata names the current event's subfolder and folder
 * holds its full path. Only the event pickers set these two fields, so the add, reset and per-row
 * actions assume a pick has already happened. Most actions follow the same order: write or delete
 * block files, list the event folder again into files or list, then call _refreshList to rebuild
 * the adapter over the new listing.
 */
public class CommandActivity extends AppCompatActivity {

    /**
     * Label of the last item chosen in the most recent list dialog. The event pickers and the
     * spawn character picker all overwrite it.
     */
    private String selectedItem = "";
    /**
     * Index of the last list dialog choice. It is held as a double and cast back to int for list
     * lookups. The event pickers compare it against 0 to 5 to choose filedata, and the spawn
     * picker reuses it, so its value only has meaning right after a pick.
     */
    private double selectedIndex = 0;
    private double dataofnumber = 0;
    /**
     * Subfolder name for the selected event, appended to base + "/command/". The collision and
     * touch events have names that contain a slash, so index 2 gives base/command/IF/MOB1 FIGHT
     * WITH PLAYER, one level deeper than base/command/GAME START. It stays empty until the first
     * pick.
     */
    private String filedata = "";
    /**
     * Full path of the current event folder, built from the settings file and filedata after each
     * pick. _refreshList lists this path, while the add and row handlers rebuild the same path
     * from filedata instead.
     */
    private String folder = "";
    /**
     * Read position used by the _refreshList loop, reset to 0 before each rebuild.
     */
    private double index = 0;
    /**
     * Value of the block being edited, read from its file with the marker removed and used to
     * prefill the value dialog.
     */
    private String editvalue = "";

    /**
     * Display labels of the six events, in the order the pickers map to filedata. Index 0 is game
     * start, 1 is game over, 2 to 4 are the three collisions and 5 is the player touch.
     * initializeLogic fills it, so the toolbar pickers list nothing before that method has run.
     */
    private ArrayList<String> commandoutlist = new ArrayList<>();
    /**
     * Labels offered when a block's type is changed. The type-change handler matches the chosen
     * label by its exact text, so a label changed here must also be changed in that chain.
     * Otherwise the choice falls through to the chain's final branch.
     */
    private ArrayList<String> codelist = new ArrayList<>();
    /**
     * Paths in the current event folder as FileUtil.listDir returns them. It is cleared before
     * each listing. Its size gives the loaded-block count in messages and the numbers used to name
     * new block files.
     */
    private ArrayList<String> files = new ArrayList<>();
    /**
     * Listing that _refreshList fills from folder to build the rows. It is kept apart from files.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Row data for the adapter, with one map per block whose key "file" holds the block's path.
     * getView reads that path back on every bind and in every click handler.
     */
    private ArrayList<HashMap<String, Object>> file = new ArrayList<>();
    /**
     * Choices shown by the spawn block's character picker. It is rebuilt on each tap, so it holds
     * only the three fixed labels whenever that dialog is built.
     */
    private ArrayList<String> edvlist = new ArrayList<>();

    private LinearLayout linear1;
    private LinearLayout linear3;
    private ListView listview1;
    private Button button1;
    private TextView textview5;
    private ImageView imageview1;
    private ImageView imageview2;
    private ImageView imageview3;
    private TextView textview3;
    private TextView textview4;

    /**
     * Dialog builders are created once in initialize and reused for every dialog of their kind.
     * Each use sets the title, items and buttons again before create(), because one builder serves
     * several dialogs. editerblock, for example, lists events for the toolbar edit button and
     * block types for a row's edit icon.
     */
    private AlertDialog.Builder jsushq;
    private AlertDialog.Builder editerblock;
    private AlertDialog.Builder delall;
    private AlertDialog.Builder selevents;
    private AlertDialog.Builder editvaluee;
    private AlertDialog.Builder editvalueelist;

    /**
     * Layout and views are bound before the permission check, so the toolbar listeners exist even
     * while the system permission prompt is showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.command);
        FirebaseApp.initializeApp(this);
        initialize(savedInstanceState);
        // initializeLogic runs straight away only when neither read nor write external storage
        // access is denied. Otherwise the code asks for both under request code 1000 and leaves
        // setup to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(CommandActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(CommandActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_DENIED) {
            initializeLogic();
        }
        else {
            ActivityCompat.requestPermissions(CommandActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 is the only case handled. grantResults is not read, so initializeLogic
        // runs once the user answers the prompt, whichever answer they give.
        switch (requestCode) {
            case 1000:
                initializeLogic();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the activity views, creates the shared dialog builders and wires the toolbar icons.
     * The builders must exist before initializeLogic runs, because it uses selevents at once.
     */
    private void initialize(Bundle savedInstanceState) {
        linear1 = findViewById(R.id.linear1);
        linear3 = findViewById(R.id.linear3);
        listview1 = findViewById(R.id.listview1);
        button1 = findViewById(R.id.button1);
        textview5 = findViewById(R.id.textview5);
        imageview1 = findViewById(R.id.imageview1);
        imageview2 = findViewById(R.id.imageview2);
        imageview3 = findViewById(R.id.imageview3);
        textview3 = findViewById(R.id.textview3);
        textview4 = findViewById(R.id.textview4);
        jsushq = new AlertDialog.Builder(this);
        editerblock = new AlertDialog.Builder(this);
        delall = new AlertDialog.Builder(this);
        selevents = new AlertDialog.Builder(this);
        editvaluee = new AlertDialog.Builder(this);
        editvalueelist = new AlertDialog.Builder(this);

        // Closes the editor. No separate save is needed, because every block edit writes its file
        // directly.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                finish();
            }
        });

        // Appends a block to the current event. With blocks named 1 to n, files.size() is n, so
        // file n is overwritten as an empty block and a stop marker "&-1&" is written as n+1.
        // After the toolbar picker seeds 1 = "&0&" and 2 = "&-1&", the size is 2: file 2 becomes
        // empty and file 3 gets the marker. After the start-up seed of a single empty 1, the size
        // is 1, so 1 stays empty and 2 gets the marker. This relies on files holding the current
        // folder's listing.
        imageview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                FileUtil.writeFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("/".concat(String.valueOf(files.size()))))), "");
                FileUtil.writeFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("/".concat(String.valueOf(files.size() + 1))))), "\"&-1&\"");
                // files is listed again so its size matches the disk for the next add.
                // _refreshList then rebuilds the rows, and the list scrolls to its end so the new
                // block is in view.
                files.clear();
                FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                _refreshList();
                listview1.smoothScrollToPosition(list.size());
                SketchwareUtil.showMessage(getApplicationContext(), "추가했습니다");
            }
        });

        imageview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Reset asks for confirmation and names the event shown in textview4. The negative
                // button does nothing beyond closing the dialog.
                delall.setTitle("로직 초기화");
                delall.setMessage(textview4.getText().toString().concat(" 을/를 정말 초기화 하시겠습니까?"));
                delall.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface _dialog, int _which) {
                        // Deletes the current event's whole folder, since filedata.concat("") is
                        // just filedata. Every block goes at once, the start and stop markers
                        // included.
                        FileUtil.deleteFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat(""))));
                        SketchwareUtil.showMessage(getApplicationContext(), "초기화를 성공적으로 진행되었습니다!");
                        // After a reset the editor has no blocks to show, so the event picker
                        // appears again. It is built the same way as in initializeLogic and cannot
                        // be cancelled, which forces a choice. That choice sets filedata and
                        // folder, and it seeds one empty block when the folder's listing comes
                        // back empty.
                        selevents.setTitle("편집할 이벤트 선택");
                        final String[] eventarray = commandoutlist.toArray(new String [commandoutlist.size()]);
                        selevents.setItems(eventarray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                                selectedItem = commandoutlist.get((int)(selectedIndex));
                                textview4.setText(selectedItem);
                                // Maps the picked index to the event's subfolder. The nesting only
                                // chains equality tests, so each index from 0 to 5 sets exactly
                                // one name, and any other index would leave filedata unchanged.
                                if (selectedIndex == 0) {
                                    filedata = "GAME START";
                                }
                                else {
                                    if (selectedIndex == 1) {
                                        filedata = "GAME OVER";
                                    }
                                    else {
                                        if (selectedIndex == 2) {
                                            filedata = "IF/MOB1 FIGHT WITH PLAYER";
                                        }
                                        else {
                                            if (selectedIndex == 3) {
                                                filedata = "IF/MOB2 FIGHT WITH PLAYER";
                                            }
                                            else {
                                                if (selectedIndex == 4) {
                                                    filedata = "IF/VOID FIGHT WITH PLAYER";
                                                }
                                                else {
                                                    if (selectedIndex == 5) {
                                                        filedata = "IF/PLAYER TOUCHED";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                files.clear();
                                FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                // When the chosen folder lists empty, this picker seeds a single
                                // empty block named 1 (files.size() + 1 with a size of 0). It then
                                // lists the folder again so the count in the message includes that
                                // block.
                                if (files.size() == 0) {
                                    FileUtil.writeFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("/".concat(String.valueOf(files.size() + 1))))), "");
                                    files.clear();
                                    FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                }
                                SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(files.size()).concat("개의 블록이 로딩 되었습니다!"));
                                // folder must be set before _refreshList, which lists it.
                                // Reversing these two steps would show the previous event's
                                // blocks.
                                folder = FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("")));
                                _refreshList();
                            }
                        });
                        selevents.setCancelable(false);
                        selevents.create().show();
                    }
                });
                delall.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface _dialog, int _which) {
                        
                    }
                });
                delall.create().show();
            }
        });

        imageview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Toolbar event switcher. Unlike the start-up and post-reset pickers, it can be
                // cancelled, and it seeds an empty folder with two blocks instead of one.
                editerblock.setTitle("편집: ".concat(textview4.getText().toString()));
                editerblock.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface _dialog, int _which) {
                        
                    }
                });
                final String[] codearr = commandoutlist.toArray(new String [commandoutlist.size()]);
                editerblock.setItems(codearr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface _dialog, int _which) {
                        selectedIndex = _which;
                        selectedItem = commandoutlist.get((int)(selectedIndex));
                        textview4.setText(selectedItem);
                        // Same index-to-subfolder mapping as the other two pickers. All three
                        // copies have to follow commandoutlist's order.
                        if (selectedIndex == 0) {
                            filedata = "GAME START";
                        }
                        else {
                            if (selectedIndex == 1) {
                                filedata = "GAME OVER";
                            }
                            else {
                                if (selectedIndex == 2) {
                                    filedata = "IF/MOB1 FIGHT WITH PLAYER";
                                }
                                else {
                                    if (selectedIndex == 3) {
                                        filedata = "IF/MOB2 FIGHT WITH PLAYER";
                                    }
                                    else {
                                        if (selectedIndex == 4) {
                                            filedata = "IF/VOID FIGHT WITH PLAYER";
                                        }
                                        else {
                                            if (selectedIndex == 5) {
                                                filedata = "IF/PLAYER TOUCHED";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        files.clear();
                        FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                        // Seeds an empty folder: with a size of 0, file 1 gets the start marker
                        // "&0&" and file 2 the stop marker "&-1&". The add button later counts on
                        // the last file being that stop marker.
                        if (files.size() == 0) {
                            FileUtil.writeFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("/".concat(String.valueOf(files.size() + 1))))), "\"&0&\"");
                            FileUtil.writeFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("/".concat(String.valueOf(files.size() + 2))))), "\"&-1&\"");
                            files.clear();
                            FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                        }
                        SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(files.size()).concat("개의 블록이 로딩 되었습니다!"));
                        // folder is stored after seeding and listing, and then used by
                        // _refreshList to show the new event's blocks.
                        folder = FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("")));
                        _refreshList();
                    }
                });
                editerblock.create().show();
            }
        });
    }

    private void initializeLogic() {
        // Order matters here. The pickers turn the chosen position into filedata by index, so
        // inserting or reordering labels would change which folder each label opens.
        commandoutlist.add("이벤트: 게임이 시작되었을 때");
        commandoutlist.add("이벤트: 게임이 오버되었을때");
        commandoutlist.add("이벤트: 만약 Player와 Mob1이 부딪히면");
        commandoutlist.add("이벤트: 만약 Player와 Mob2가 부딪히면");
        commandoutlist.add("이벤트: 만약 Player와 Void가 부딪히면");
        commandoutlist.add("이벤트: 만약 Player가 터치되면");

        // Start-up picker. It cannot be cancelled, so once setup has run the screen always has a
        // chosen event.
        selevents.setTitle("편집할 이벤트 선택");
        final String[] eventarray = commandoutlist.toArray(new String [commandoutlist.size()]);
        selevents.setItems(eventarray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                selectedItem = commandoutlist.get((int)(selectedIndex));
                textview4.setText(selectedItem);
                if (selectedIndex == 0) {
                    filedata = "GAME START";
                }
                else {
                    if (selectedIndex == 1) {
                        filedata = "GAME OVER";
                    }
                    else {
                        if (selectedIndex == 2) {
                            filedata = "IF/MOB1 FIGHT WITH PLAYER";
                        }
                        else {
                            if (selectedIndex == 3) {
                                filedata = "IF/MOB2 FIGHT WITH PLAYER";
                            }
                            else {
                                if (selectedIndex == 4) {
                                    filedata = "IF/VOID FIGHT WITH PLAYER";
                                }
                                else {
                                    if (selectedIndex == 5) {
                                        filedata = "IF/PLAYER TOUCHED";
                                    }
                                }
                            }
                        }
                    }
                }
                files.clear();
                FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                // The start-up picker seeds one empty block, named 1 because the folder's size is
                // 0, and lists the folder again so the loaded-block count includes it.
                if (files.size() == 0) {
                    FileUtil.writeFile(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("/".concat(String.valueOf(files.size() + 1))))), "");
                    files.clear();
                    FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                }
                SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(files.size()).concat("개의 블록이 로딩 되었습니다!"));
                folder = FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata.concat("")));
                _refreshList();
            }
        });
        selevents.setCancelable(false);
        selevents.create().show();
        // Type labels for a row's edit dialog, each matched by exact text in the type-change
        // chain. Do-nothing writes an empty file, and the others write spawn "&6&", map "&2&",
        // script "&1&", toast "&3&", alert "&4&" and wait "&5&". The list is filled after the
        // picker is shown, which is fine, because it is read only when a row's edit icon is
        // tapped.
        codelist.add("동작: 아무것도 안하기");
        codelist.add("동작: 스폰 지점으로 돌아가기 {캐릭터: SELECT}");
        codelist.add("파일: 커스텀 맵 불러오기 이름: []");
        codelist.add("파일: 스크립트 불러오기 이름: []");
        codelist.add("게임: 토스트 메시지 내용: []");
        codelist.add("게임: 알림 창 내용: []");
        codelist.add("게임: 기다리기 시간(ms): ()");
    }
    /**
     * Only forwards the result to the superclass.
     */
    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
    }

    /**
     * Rebuilds the row data from folder. Each path that FileUtil.listDir puts into list becomes a
     * map under the key "file", in listing order, so row positions follow that order and not the
     * numbers in the file names. The loop counts with _repeat28 but reads with index; both start
     * at 0 and rise together, so they name the same position.
     */
    private void _refreshList () {
        file.clear();
        FileUtil.listDir(folder, list);
        index = 0;
        for(int _repeat28 = 0; _repeat28 < list.size(); _repeat28++) {
            HashMap<String, Object> _item = new HashMap<>();
            _item.put("file", list.get((int)index));
            file.add(_item);
            index++;
        }
        // A new adapter over file is set on each refresh, so every row binds against the new
        // listing. The notifyDataSetChanged call that follows asks that adapter to redraw.
        listview1.setAdapter(new Listview1Adapter(file));
        ((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Draws the block rows. The adapter keeps a reference to the list it was given, the activity's
     * file list. getView and its click handlers read file directly, so both work on the same
     * entries.
     */
    public class Listview1Adapter extends BaseAdapter {

        ArrayList<HashMap<String, Object>> _data;

        public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
            _data = _arr;
        }

        @Override
        public int getCount() {
            return _data.size();
        }

        @Override
        public HashMap<String, Object> getItem(int _index) {
            return _data.get(_index);
        }

        /**
         * The position serves as the row id, so an id names a position and not a particular block
         * file.
         */
        @Override
        public long getItemId(int _index) {
            return _index;
        }

        /**
         * Builds one block row. Row 0 is always drawn as the start block, and its file is not
         * read. Every other row reads its file and picks its look and handlers by marker. A
         * recycled view keeps its old listeners and colours, so each branch sets what it needs,
         * and later steps in this method replace listeners set by earlier ones.
         */
        @Override
        public View getView(final int _position, View _v, ViewGroup _container) {
            // The passed convertView is reused when there is one, and the blockd layout is
            // inflated only when there is none. The child views are looked up again on every call
            // because no holder is kept.
            LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View _view = _v;
            if (_view == null) {
                _view = _inflater.inflate(R.layout.blockd, null);
            }

            final LinearLayout linear1 = _view.findViewById(R.id.linear1);
            final ImageView imageview1 = _view.findViewById(R.id.imageview1);
            final ImageView imageview2 = _view.findViewById(R.id.imageview2);
            final TextView textview1 = _view.findViewById(R.id.textview1);
            final TextView textview2 = _view.findViewById(R.id.textview2);
            final TextView textview3 = _view.findViewById(R.id.textview3);

            // Shows the row's position as its number, so the start row reads 0.
            textview1.setText(String.valueOf(_position));
            // A recycled row may come from a spawn block, which changes these
            textview3.setTextColor(0xFF000000);
            textview3.setElevation(0);
            // The first row is fixed as the start block. Its delete, edit and value taps only show
            // messages, so it cannot be removed or changed from here.
            if (_position == 0) {
                textview2.setText("기본: 아래 명령 모두 실행하기");
                linear1.setBackgroundColor(0xFFFFC107);
                textview2.setTextColor(0xFFFFFFFF);
                textview3.setVisibility(View.VISIBLE);
                textview3.setText("시작");
                textview3.setBackgroundColor(0xFFFFFFFF);
                imageview1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        SketchwareUtil.showMessage(getApplicationContext(), "기본 블록은 삭제가 되지 않습니다!");
                    }
                });

                imageview2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        SketchwareUtil.showMessage(getApplicationContext(), "수정이 지원되지 않는 블록입니다!");
                    }
                });

                textview3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        SketchwareUtil.showMessage(getApplicationContext(), "값 수정이 지원되지 않는 블록입니다!");
                    }
                });
            }
            else {
                // The block type is taken from the "&N&" marker stored in the block file
                if (FileUtil.readFile(file.get(_position).get("file").toString()).equals("")) {
                    // An empty file is a do-nothing block. It has no value, so textview3 is
                    // hidden.
                    textview2.setText("동작: 아무것도 안하기");
                    linear1.setBackgroundColor(0xFF3F51B5);
                    textview2.setTextColor(0xFFFFFFFF);
                    textview3.setVisibility(View.GONE);
                }
                else {
                    // The tests run in this order and use contains, so the first marker found in
                    // the text decides the row's type. A toast whose value reads "&1&", for
                    // example, is drawn as a script block.
                    if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&0&\"")) {
                        textview2.setText("기본: 아래 명령 모두 실행하기");
                        linear1.setBackgroundColor(0xFFFFC107);
                        textview2.setTextColor(0xFFFFFFFF);
                        textview3.setVisibility(View.VISIBLE);
                        textview3.setText("시작");
                        textview3.setBackgroundColor(0xFFFFFFFF);
                        imageview1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View _view) {
                                SketchwareUtil.showMessage(getApplicationContext(), "기본 블록은 삭제가 되지 않습니다!");
                            }
                        });

                        imageview2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View _view) {
                                SketchwareUtil.showMessage(getApplicationContext(), "수정이 지원되지 않는 블록입니다!");
                            }
                        });

                        textview3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View _view) {
                                SketchwareUtil.showMessage(getApplicationContext(), "값 수정이 지원되지 않는 블록입니다!");
                            }
                        });
                    }
                    else {
                        // Script block. Its value is the file text with every "&1&" removed, so a
                        // file holding "&1&"intro shows intro. Tapping the value opens a text
                        // dialog.
                        if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&1&\"")) {
                            textview2.setText("파일: 스크립트 불러오기 이름: ");
                            linear1.setBackgroundColor(0xFF795548);
                            textview2.setTextColor(0xFFFFFFFF);
                            textview3.setVisibility(View.VISIBLE);
                            textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&1&\"", ""));
                            textview3.setBackgroundColor(0xFFFFFFFF);
                            textview3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View _view) {
                                    // The dialog is built fresh on each tap. The current value is
                                    // read again from disk so it reflects the last save, and a new
                                    // EditText becomes the view of the shared editvaluee builder.
                                    editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&1&\"", "");
                                    final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    final EditText myedittext = new EditText(CommandActivity.this);
                                    myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    layout.addView(myedittext);
                                    editvaluee.setView(layout);
                                    myedittext.setHint("값 입력");
                                    myedittext.setText(editvalue);
                                    editvaluee.setTitle("문자열 값 입력");
                                    // Confirm shows the typed text in the row and rewrites the
                                    // file as marker plus text, so typing level2 stores
                                    // "&1&"level2. The list is not rebuilt, so only this row's
                                    // value changes. Cancel writes nothing.
                                    editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            textview3.setText(myedittext.getText().toString());
                                            FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&1&\"".concat(textview3.getText().toString()));
                                            SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                        }
                                    });
                                    editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    editvaluee.setIcon(R.drawable.inputtext);
                                    editvaluee.create().show();
                                }
                            });
                        }
                        else {
                            // Map block. It uses the same read, edit and save steps as the script
                            // block, with the marker "&2&" and the same brown colour.
                            if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&2&\"")) {
                                textview2.setText("파일: 커스텀 맵 불러오기 이름: ");
                                linear1.setBackgroundColor(0xFF795548);
                                textview2.setTextColor(0xFFFFFFFF);
                                textview3.setVisibility(View.VISIBLE);
                                textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&2&\"", ""));
                                textview3.setBackgroundColor(0xFFFFFFFF);
                                textview3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View _view) {
                                        editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&2&\"", "");
                                        final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        layout.setOrientation(LinearLayout.VERTICAL);
                                        final EditText myedittext = new EditText(CommandActivity.this);
                                        myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        layout.addView(myedittext);
                                        editvaluee.setView(layout);
                                        myedittext.setHint("값 입력");
                                        myedittext.setText(editvalue);
                                        editvaluee.setTitle("문자열 값 입력");
                                        editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                textview3.setText(myedittext.getText().toString());
                                                FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&2&\"".concat(textview3.getText().toString()));
                                                SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                            }
                                        });
                                        editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        editvaluee.setIcon(R.drawable.inputtext);
                                        editvaluee.create().show();
                                    }
                                });
                            }
                            else {
                                // Toast block with marker "&3&". It uses the same text-edit steps,
                                // in the light blue it shares with the alert and wait blocks.
                                if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&3&\"")) {
                                    textview2.setText("게임: 토스트 메시지 내용: ");
                                    linear1.setBackgroundColor(0xFF03A9F4);
                                    textview2.setTextColor(0xFFFFFFFF);
                                    textview3.setVisibility(View.VISIBLE);
                                    textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&3&\"", ""));
                                    textview3.setBackgroundColor(0xFFFFFFFF);
                                    textview3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View _view) {
                                            editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&3&\"", "");
                                            final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                            layout.setOrientation(LinearLayout.VERTICAL);
                                            final EditText myedittext = new EditText(CommandActivity.this);
                                            myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                            layout.addView(myedittext);
                                            editvaluee.setView(layout);
                                            myedittext.setHint("값 입력");
                                            myedittext.setText(editvalue);
                                            editvaluee.setTitle("문자열 값 입력");
                                            editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    textview3.setText(myedittext.getText().toString());
                                                    FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&3&\"".concat(textview3.getText().toString()));
                                                    SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                                }
                                            });
                                            editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            editvaluee.setIcon(R.drawable.inputtext);
                                            editvaluee.create().show();
                                        }
                                    });
                                }
                                else {
                                    // Alert block with marker "&4&". It uses the same text-edit
                                    // steps as the toast block.
                                    if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&4&\"")) {
                                        textview2.setText("게임: 알림 창 내용: ");
                                        linear1.setBackgroundColor(0xFF03A9F4);
                                        textview2.setTextColor(0xFFFFFFFF);
                                        textview3.setVisibility(View.VISIBLE);
                                        textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&4&\"", ""));
                                        textview3.setBackgroundColor(0xFFFFFFFF);
                                        textview3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View _view) {
                                                editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&4&\"", "");
                                                final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                layout.setOrientation(LinearLayout.VERTICAL);
                                                final EditText myedittext = new EditText(CommandActivity.this);
                                                myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                layout.addView(myedittext);
                                                editvaluee.setView(layout);
                                                myedittext.setHint("값 입력");
                                                myedittext.setText(editvalue);
                                                editvaluee.setTitle("문자열 값 입력");
                                                editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        textview3.setText(myedittext.getText().toString());
                                                        FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&4&\"".concat(textview3.getText().toString()));
                                                        SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                                    }
                                                });
                                                editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                                editvaluee.setIcon(R.drawable.inputtext);
                                                editvaluee.create().show();
                                            }
                                        });
                                    }
                                    else {
                                        // Wait block with marker "&5&", whose value is a time in
                                        // milliseconds written as digits. Its value gets a rounded
                                        // white GradientDrawable with a corner radius of 20, not
                                        // the flat background the text blocks use.
                                        if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&5&\"")) {
                                            textview2.setText("게임: 기다리기 시간(ms): ");
                                            linear1.setBackgroundColor(0xFF03A9F4);
                                            textview2.setTextColor(0xFFFFFFFF);
                                            textview3.setVisibility(View.VISIBLE);
                                            textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&5&\"", ""));
                                            textview3.setBackgroundColor(0xFFFFFFFF);
                                            GradientDrawable d = new GradientDrawable();
                                            d.setColor(Color.parseColor("#FFFFFF"));
                                            d.setCornerRadius(20);
                                            textview3.setBackground(d);
                                            textview3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View _view) {
                                                    editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&5&\"", "");
                                                    final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    layout.setOrientation(LinearLayout.VERTICAL);
                                                    final EditText myedittext = new EditText(CommandActivity.this);
                                                    myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    layout.addView(myedittext);
                                                    editvaluee.setView(layout);
                                                    myedittext.setHint("값 입력");
                                                    myedittext.setText(editvalue);
                                                    // Number input limits the keyboard to digits, so the
                                                    // saved value carries no sign or decimal point. An
                                                    // empty entry is still saved, as the bare marker.
                                                    myedittext.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                                                    editvaluee.setTitle("숫자 값 입력");
                                                    editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            textview3.setText(myedittext.getText().toString());
                                                            FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&5&\"".concat(textview3.getText().toString()));
                                                            SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                                        }
                                                    });
                                                    editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    });
                                                    editvaluee.setIcon(R.drawable.inputnum);
                                                    editvaluee.create().show();
                                                }
                                            });
                                        }
                                        else {
                                            // Debug string block with marker "&-2&", drawn in grey
                                            // and edited with the text dialog. The type-change
                                            // dialog never writes this marker.
                                            if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&-2&\"")) {
                                                textview2.setText("디버그: 문자열 테스트 블럭 ");
                                                linear1.setBackgroundColor(0xFF9E9E9E);
                                                textview2.setTextColor(0xFFFFFFFF);
                                                textview3.setVisibility(View.VISIBLE);
                                                textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&-2&\"", ""));
                                                textview3.setBackgroundColor(0xFFFFFFFF);
                                                textview3.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View _view) {
                                                        editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&-2&\"", "");
                                                        final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                        layout.setOrientation(LinearLayout.VERTICAL);
                                                        final EditText myedittext = new EditText(CommandActivity.this);
                                                        myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                        layout.addView(myedittext);
                                                        editvaluee.setView(layout);
                                                        myedittext.setHint("값 입력");
                                                        myedittext.setText(editvalue);
                                                        editvaluee.setTitle("문자열 값 입력");
                                                        editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                textview3.setText(myedittext.getText().toString());
                                                                FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&-2&\"".concat(textview3.getText().toString()));
                                                                SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                                            }
                                                        });
                                                        editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        });
                                                        editvaluee.setIcon(R.drawable.inputtext);
                                                        editvaluee.create().show();
                                                    }
                                                });
                                            }
                                            else {
                                                // Debug number block with marker "&-3&". It has the
                                                // same rounded value background and digit-only
                                                // dialog as the wait block, and the type-change
                                                // dialog never writes this marker either.
                                                if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&-3&\"")) {
                                                    textview2.setText("디버그: 숫자 입력 블럭 테스트 ");
                                                    linear1.setBackgroundColor(0xFF9E9E9E);
                                                    textview2.setTextColor(0xFFFFFFFF);
                                                    textview3.setVisibility(View.VISIBLE);
                                                    textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&-3&\"", ""));
                                                    textview3.setBackgroundColor(0xFFFFFFFF);
                                                    GradientDrawable d = new GradientDrawable();
                                                    d.setColor(Color.parseColor("#FFFFFF"));
                                                    d.setCornerRadius(20);
                                                    textview3.setBackground(d);
                                                    textview3.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View _view) {
                                                            editvalue = FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&-3&\"", "");
                                                            final LinearLayout layout = new LinearLayout(CommandActivity.this);
                                                            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                            layout.setOrientation(LinearLayout.VERTICAL);
                                                            final EditText myedittext = new EditText(CommandActivity.this);
                                                            myedittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                            layout.addView(myedittext);
                                                            editvaluee.setView(layout);
                                                            myedittext.setHint("값 입력");
                                                            myedittext.setText(editvalue);
                                                            myedittext.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                                                            editvaluee.setTitle("숫자 값 입력");
                                                            editvaluee.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    textview3.setText(myedittext.getText().toString());
                                                                    FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&-3&\"".concat(textview3.getText().toString()));
                                                                    SketchwareUtil.showMessage(getApplicationContext(), "적용했습니다");
                                                                }
                                                            });
                                                            editvaluee.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            });
                                                            editvaluee.setIcon(R.drawable.inputnum);
                                                            editvaluee.create().show();
                                                        }
                                                    });
                                                }
                                                else {
                                                    // Spawn block with marker "&6&". Its value is a
                                                    // character label picked from a list rather than
                                                    // typed. It is shown as white text on a dark, raised
                                                    // chip, which is why the top of getView resets the
                                                    // text colour and elevation for every row.
                                                    if (FileUtil.readFile(file.get(_position).get("file").toString()).contains("\"&6&\"")) {
                                                        textview2.setText("동작: 스폰 지점으로 돌아가기 ");
                                                        linear1.setBackgroundColor(0xFF3F51B5);
                                                        textview2.setTextColor(0xFFFFFFFF);
                                                        textview3.setVisibility(View.VISIBLE);
                                                        textview3.setTextColor(0xFFFFFFFF);
                                                        textview3.setText(FileUtil.readFile(file.get(_position).get("file").toString()).replace("\"&6&\"", ""));
                                                        // A new spawn block holds only its marker. Its value
                                                        // is therefore empty, and a placeholder label shows
                                                        // until a character is picked.
                                                        if (textview3.getText().toString().equals("")) {
                                                            textview3.setText("캐릭터: ");
                                                        }
                                                        textview3.setElevation(20);
                                                        textview3.setBackgroundColor(0xFF1A237E);
                                                        textview3.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View _view) {
                                                                // The three character labels are rebuilt on each
                                                                // tap, and the picked label becomes the stored
                                                                // value. Picking index 1 writes "&6&" followed by
                                                                // that label. The pick also overwrites the
                                                                // activity's selectedIndex and selectedItem.
                                                                edvlist.clear();
                                                                edvlist.add("캐릭터: 플레이어");
                                                                edvlist.add("캐릭터: 또또");
                                                                edvlist.add("캐릭터: 해시");
                                                                editvalueelist.setTitle("클릭하여 선택");
                                                                editvalueelist.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        
                                                                    }
                                                                });
                                                                final String[] editarray = edvlist.toArray(new String [edvlist.size()]);
                                                                editvalueelist.setItems(editarray, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        selectedIndex = which;
                                                                        selectedItem = edvlist.get((int)(selectedIndex));
                                                                        textview3.setText(selectedItem);
                                                                        FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&6&\"".concat(textview3.getText().toString()));
                                                                    }
                                                                });
                                                                editvalueelist.setIcon(R.drawable.inputclick);
                                                                editvalueelist.create().show();
                                                            }
                                                        });
                                                    }
                                                    else {
                                                        // Any other non-empty text is drawn as a damaged
                                                        // block, in red on white with no value. The stop
                                                        // marker "&-1&" also lands here, since none of the
                                                        // tests above match it, and the check that follows
                                                        // draws it again as the stop block.
                                                        textview2.setText("손상된 블록");
                                                        linear1.setBackgroundColor(0xFFFFFFFF);
                                                        textview2.setTextColor(0xFFF44336);
                                                        textview3.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // These two listeners are set on every row after the first, whichever branch ran,
                // and they replace any listeners a branch above set. Delete keeps the file but
                // empties it, which turns the row into a do-nothing block. This delete therefore
                // never lowers the number of block files. The row is recoloured at once, and then
                // the folder is listed again and the rows rebuilt.
                imageview1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        SketchwareUtil.showMessage(getApplicationContext(), "기술적 문제로 개별 삭제가 지원되지 않습니다. 아무것도 안하기 블록으로\n변경했습니다");
                        linear1.setBackgroundColor(0xFF3F51B5);
                        textview2.setTextColor(0xFFFFFFFF);
                        textview3.setVisibility(View.GONE);
                        FileUtil.writeFile(file.get(_position).get("file").toString(), "");
                        files.clear();
                        FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                        _refreshList();
                    }
                });
                // Type change lists codelist in the shared editerblock builder. Each choice writes
                // only the new marker, which drops the old value. The folder is then listed again
                // and the rows rebuilt, so getView draws the row with its new type.
                imageview2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _view) {
                        editerblock.setTitle("편집: ".concat(textview2.getText().toString()));
                        editerblock.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        });
                        final String[] codearr = codelist.toArray(new String [codelist.size()]);
                        editerblock.setItems(codearr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface _dialog, int _which) {
                                selectedIndex = _which;
                                selectedItem = codelist.get((int)(selectedIndex));
                                // Each label is compared with codelist's exact text, so the two
                                // must match character for character.
                                if (selectedItem.equals("동작: 아무것도 안하기")) {
                                    FileUtil.writeFile(file.get(_position).get("file").toString(), "");
                                    files.clear();
                                    FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                    _refreshList();
                                }
                                else {
                                    if (selectedItem.equals("파일: 스크립트 불러오기 이름: []")) {
                                        FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&1&\"");
                                        files.clear();
                                        FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                        _refreshList();
                                    }
                                    else {
                                        if (selectedItem.equals("파일: 커스텀 맵 불러오기 이름: []")) {
                                            FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&2&\"");
                                            files.clear();
                                            FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                            _refreshList();
                                        }
                                        else {
                                            if (selectedItem.equals("게임: 토스트 메시지 내용: []")) {
                                                FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&3&\"");
                                                files.clear();
                                                FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                                _refreshList();
                                            }
                                            else {
                                                if (selectedItem.equals("게임: 알림 창 내용: []")) {
                                                    FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&4&\"");
                                                    files.clear();
                                                    FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                                    _refreshList();
                                                }
                                                else {
                                                    if (selectedItem.equals("게임: 기다리기 시간(ms): ()")) {
                                                        FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&5&\"");
                                                        files.clear();
                                                        FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                                        _refreshList();
                                                    }
                                                    else {
                                                        if (selectedItem.equals("동작: 스폰 지점으로 돌아가기 {캐릭터: SELECT}")) {
                                                            FileUtil.writeFile(file.get(_position).get("file").toString(), "\"&6&\"");
                                                            files.clear();
                                                            FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                                            _refreshList();
                                                        }
                                                        else {
                                                            // A label with no match here stores Error Block,
                                                            // text with no marker, which getView then draws as a
                                                            // damaged block.
                                                            FileUtil.writeFile(file.get(_position).get("file").toString(), "Error Block");
                                                            files.clear();
                                                            FileUtil.listDir(FileUtil.readFile(FileUtil.getExternalStorageDir().concat("/ppouqqurun/.Chunks/mapeditereditdata")).concat("/command/".concat(filedata)), files);
                                                            _refreshList();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        editerblock.create().show();
                    }
                });
                // Exact stop marker. This relabels the row the chain drew as damaged, shows a
                // fixed stop label in the value field and puts back message-only listeners. Those
                // replace the delete and edit listeners set just above, so the stop block cannot
                // be removed or retyped. This check must stay after those listeners.
                if (FileUtil.readFile(file.get(_position).get("file").toString()).equals("\"&-1&\"")) {
                    textview2.setText("기본: 아래 명령 모두 실행하기");
                    linear1.setBackgroundColor(0xFFFFC107);
                    textview2.setTextColor(0xFFFFFFFF);
                    textview3.setVisibility(View.VISIBLE);
                    textview3.setText("중단");
                    textview3.setBackgroundColor(0xFFFFFFFF);
                    imageview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            SketchwareUtil.showMessage(getApplicationContext(), "기본 블록은 삭제가 되지 않습니다!");
                        }
                    });

                    imageview2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            SketchwareUtil.showMessage(getApplicationContext(), "수정이 지원되지 않는 블록입니다!");
                        }
                    });

                    textview3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            SketchwareUtil.showMessage(getApplicationContext(), "값 수정이 지원되지 않는 블록입니다!");
                        }
                    });
                }
                // Exact start marker. The chain already drew this row as a start block, but the
                // delete and edit listeners above replaced its handlers, so they are restored here
                // and the value text is cleared. A file that contains "&0&" plus other text skips
                // this check and keeps delete and edit.
                if (FileUtil.readFile(file.get(_position).get("file").toString()).equals("\"&0&\"")) {
                    textview2.setText("기본: 아래 명령 모두 실행하기");
                    linear1.setBackgroundColor(0xFFFFC107);
                    textview2.setTextColor(0xFFFFFFFF);
                    textview3.setVisibility(View.VISIBLE);
                    textview3.setText("");
                    textview3.setBackgroundColor(0xFFFFFFFF);
                    imageview1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            SketchwareUtil.showMessage(getApplicationContext(), "기본 블록은 삭제가 되지 않습니다!");
                        }
                    });

                    imageview2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            SketchwareUtil.showMessage(getApplicationContext(), "수정이 지원되지 않는 블록입니다!");
                        }
                    });

                    textview3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            SketchwareUtil.showMessage(getApplicationContext(), "값 수정이 지원되지 않는 블록입니다!");
                        }
                    });
                }
            }

            // Returns the reused or newly inflated row with every branch above applied.
            return _view;
        }
    }

    /**
     * Short toast using the application context. This class shows its own messages through
     * SketchwareUtil.showMessage instead.
     */
    @Deprecated
    public void showMessage(String _s) {
        Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
    }

    /**
     * X offset of the view within its window, taken from the first slot of the two-element array
     * that getLocationInWindow fills.
     */
    @Deprecated
    public int getLocationX(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[0];
    }

    /**
     * Y offset of the view within its window, taken from the second slot of the array that
     * getLocationInWindow fills.
     */
    @Deprecated
    public int getLocationY(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[1];
    }

    /**
     * Random int from _min to _max inclusive. nextInt(_max - _min + 1) gives 0 up to the span, and
     * adding _min shifts it. For example, 3 and 5 give nextInt(3), which is 0 to 2, plus 3, so the
     * result is 3 to 5. When _max is below _min the bound is zero or negative, and nextInt throws
     * IllegalArgumentException.
     */
    @Deprecated
    public int getRandom(int _min, int _max) {
        Random random = new Random();
        return random.nextInt(_max - _min + 1) + _min;
    }

    /**
     * Collects the positions whose entry in the list's checked array is true, as doubles in the
     * array's key order. Entries stored as false are skipped.
     */
    @Deprecated
    public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
        ArrayList<Double> _result = new ArrayList<Double>();
        SparseBooleanArray _arr = _list.getCheckedItemPositions();
        for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
            if (_arr.valueAt(_iIdx))
            _result.add((double)_arr.keyAt(_iIdx));
        }
        return _result;
    }

    /**
     * Converts dp to pixels using the current display metrics. At a density of 2.0, an input of 16
     * gives 32.0.
     */
    @Deprecated
    public float getDip(int _input) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
    }

    /**
     * Screen width in pixels, read from the resources' display metrics.
     */
    @Deprecated
    public int getDisplayWidthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels, read from the resources' display metrics.
     */
    @Deprecated
    public int getDisplayHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
