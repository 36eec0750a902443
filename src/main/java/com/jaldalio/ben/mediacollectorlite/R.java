package com.jaldalio.ben.mediacollectorlite;

public final class R {
    public static final class array {
        public static final int BookGenre=0x7f040005;
        public static final int BookType=0x7f040007;
        public static final int GameFormat=0x7f040001;
        public static final int GameGenre=0x7f040004;
        public static final int GameType=0x7f040008;
        public static final int ListItemOptions=0x7f04000a;
        public static final int MovieFormat=0x7f040000;
        public static final int MovieGenre=0x7f040003;
        public static final int MovieType=0x7f040009;
        public static final int MusicGenre=0x7f040002;
        public static final int MusicType=0x7f040006;
        public static final int searchBooksFieldList=0x7f04000f;
        public static final int searchGamesFieldList=0x7f04000d;
        public static final int searchMoviesFieldList=0x7f04000c;
        public static final int searchMusicFieldList=0x7f04000e;
        public static final int starRatings=0x7f040010;
        public static final int wishlistItemOptions=0x7f04000b;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class color {
        public static final int black=0x7f060002;
        public static final int darkGray=0x7f060003;
        public static final int highlight=0x7f060001;
        public static final int tabhighlight=0x7f060004;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int additem=0x7f020000;
        public static final int barcode=0x7f020001;
        public static final int books=0x7f020002;
        public static final int bookstabimages=0x7f020003;
        public static final int dvddiscs=0x7f020004;
        public static final int fullstar=0x7f020005;
        public static final int games=0x7f020006;
        public static final int gamestabimages=0x7f020007;
        public static final int halfstar=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int mediacollectionicon=0x7f02000a;
        public static final int movies=0x7f02000b;
        public static final int moviestabimages=0x7f02000c;
        public static final int music=0x7f02000d;
        public static final int musictabimages=0x7f02000e;
        public static final int nostar=0x7f02000f;
        public static final int quarterstar=0x7f020010;
        public static final int star0=0x7f020011;
        public static final int star1=0x7f020012;
        public static final int tabbooks=0x7f020013;
        public static final int tabbooksbw=0x7f020014;
        public static final int tabdeselect=0x7f020015;
        public static final int tabgames=0x7f020016;
        public static final int tabgamesbw=0x7f020017;
        public static final int tabmovies=0x7f020018;
        public static final int tabmoviesbw=0x7f020019;
        public static final int tabmusic=0x7f02001a;
        public static final int tabmusicbw=0x7f02001b;
        public static final int tabselect=0x7f02001c;
        public static final int tabwishlist=0x7f02001d;
        public static final int tabwishlistbw=0x7f02001e;
        public static final int threequarterstar=0x7f02001f;
        public static final int wishlisttabimages=0x7f020020;
    }
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int IAB_MRECT=0x7f050001;
        public static final int LinearLayout01=0x7f050006;
        public static final int ScrollView01=0x7f050005;
        public static final int Star01=0x7f050017;
        public static final int Star02=0x7f050018;
        public static final int Star03=0x7f050019;
        public static final int Star04=0x7f05001a;
        public static final int Star05=0x7f05001b;
        public static final int TableLayout01=0x7f050010;
        public static final int TableRow01=0x7f050021;
        public static final int TableRow02=0x7f050024;
        public static final int ad=0x7f050027;
        public static final int linearLayout1=0x7f05000b;
        public static final int livGenre=0x7f05001c;
        public static final int livItemIcon=0x7f050014;
        public static final int livItemTitle=0x7f050015;
        public static final int livRatingStrip=0x7f050016;
        public static final int miArtist=0x7f05000a;
        public static final int miDateButton=0x7f05000c;
        public static final int miDateLabel=0x7f05000d;
        public static final int miFind=0x7f050012;
        public static final int miFormTitle=0x7f050004;
        public static final int miFormat=0x7f050009;
        public static final int miGenre=0x7f05000e;
        public static final int miHelpText=0x7f050028;
        public static final int miImage=0x7f050007;
        public static final int miRating=0x7f050013;
        public static final int miTitle=0x7f050008;
        public static final int miType=0x7f05000f;
        public static final int miUpc=0x7f050011;
        public static final int mimGetPicture=0x7f05002d;
        public static final int mimHelp=0x7f050030;
        public static final int mimRotatePicture=0x7f05002e;
        public static final int mimScanBarcode=0x7f05002b;
        public static final int mimTakePicture=0x7f05002c;
        public static final int mimUndoChanges=0x7f05002f;
        public static final int mlHelpText=0x7f050029;
        public static final int mlRecordCount=0x7f05001d;
        public static final int mlad=0x7f05001e;
        public static final int mlmAddItem=0x7f050033;
        public static final int mlmClearSearch=0x7f050032;
        public static final int mlmHelp=0x7f050034;
        public static final int mlmSearch=0x7f050031;
        public static final int mmBooks=0x7f050026;
        public static final int mmGames=0x7f050025;
        public static final int mmMovies=0x7f050022;
        public static final int mmMusic=0x7f050023;
        public static final int mmTable=0x7f050020;
        public static final int mmTitle=0x7f05001f;
        public static final int mmmBackupDatabase=0x7f050035;
        public static final int mmmRestoreDatabase=0x7f050036;
        public static final int sCriteria=0x7f05002a;
    }
    public static final class layout {
        public static final int item=0x7f030000;
        public static final int listitemview=0x7f030001;
        public static final int mainlist=0x7f030002;
        public static final int mainmenu=0x7f030003;
        public static final int mihelp=0x7f030004;
        public static final int mlhelp=0x7f030005;
        public static final int search=0x7f030006;
        public static final int tabview=0x7f030007;
    }
    public static final class menu {
        public static final int mimenu=0x7f080000;
        public static final int mlmenu=0x7f080001;
        public static final int mmmenu=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int emptyList=0x7f070000;
        public static final int button_date=0x7f070003;
        public static final int searchLabel=0x7f070002;
        public static final int menu_search=0x7f070004;
        public static final int menu_clear_search=0x7f070005;
        public static final int menu_add_item=0x7f070006;
        public static final int menu_search_sc=0x7f070007;
        public static final int menu_clear_search_sc=0x7f070008;
        public static final int menu_add_item_sc=0x7f070009;
        public static final int menu_Get_Picture=0x7f07000c;
        public static final int menu_Rotate_Picture=0x7f07000d;
        public static final int menu_Scan_Barcode=0x7f07000a;
        public static final int menu_Scan_Barcode_sc=0x7f07000f;
        public static final int menu_Take_Picture=0x7f07000b;
        public static final int menu_Undo_Changes=0x7f07000e;
        public static final int menu_Backup_Database=0x7f070014;
        public static final int menu_Backup_Database_sc=0x7f070015;
        public static final int menu_Restore_Database=0x7f070016;
        public static final int menu_Restore_Database_sc=0x7f070017;
        public static final int menu_Get_Picture_sc=0x7f070011;
        public static final int menu_Rotate_Picture_sc=0x7f070012;
        public static final int menu_Take_Picture_sc=0x7f070010;
        public static final int menu_Undo_Changes_sc=0x7f070013;
        public static final int menu_Help=0x7f070018;
        public static final int menu_Help_sc=0x7f070019;
        public static final int mlHelp=0x7f07001a;
        public static final int miHelp=0x7f07001b;
        public static final int sdcarderror=0x7f07001c;
        public static final int sdcardspaceerror=0x7f07001d;
        public static final int liteLimit=0x7f07001e;
    }
    public static final class styleable {
        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;
        public static final int[] com_google_ads_AdView = {
            0x7f010000,
            0x7f010001
        };
    };
}
