/*
 * Runs the forum's page classes, such as bbs_0005fbest$jsp, with Spring's mock request, response,
 * session and servlet context. Before each test, SignInServlet signs in an employee on a session
 * that every page call shares. Each test rebuilds the Fixture rows, calls service() on a page, and
 * checks the HTML or redirect, the rows left in the database and the files written under a
 * temporary web root. Forms are encoded as the GB2312 pages' containers deliver them, and uploads
 * as GBK multipart bodies. connections() compares open database connections before and after a
 * failing page.
 */
package org.apache.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ijipin.Fixture;
import com.ijipin.database.DataConn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspFactoryImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import signin.SignInServlet;

/** Each page as the container runs it: signed in through the sign-in stand-in, against the database. */
public class PagesTest {
    /**
     * The refusal that the tests expect a page to write when the signed-in employee may not do
     * what the request asks.
     */
    private static final String NO_RIGHT = "对不起,你没有相应的访问权限!";

    /**
     * A new empty folder per test serves as the web root, so saved uploads can be read back and
     * are removed afterwards.
     */
    @Rule
    public TemporaryFolder webRoot = new TemporaryFolder();

    private MockServletContext context;
    private MockHttpSession session;

    @BeforeClass
    public static void setFactoryAsTheContainerDoes() {
        // Pages get their page context through JspFactory's default factory, set once for the
        // class as a container does.
        JspFactory.setDefaultFactory(new JspFactoryImpl());
    }

    @Before
    public void signIn() throws Exception {
        Fixture.clean();
        Fixture.base();
        // The context's resource base is the temporary folder, so the real paths the pages resolve
        // fall under webRoot.
        context = new MockServletContext("file:" + webRoot.getRoot().getAbsolutePath(), new DefaultResourceLoader());
        session = new MockHttpSession(context);
        // Every test starts as zt_mgr, who manages bar 9001, and tests that need zt_usr sign in
        // again.
        signIn("zt_mgr");
    }

    @After
    public void clean() throws Exception {
        Fixture.clean();
    }

    private void signIn(String account) throws Exception {
        // The request carries the account as YGZH along with the shared session, so whatever
        // sign-in stores is found by later page calls.
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/login.jsp");
        request.setServletPath("/login.jsp");
        request.addParameter("YGZH", account);
        request.setSession(session);
        new SignInServlet().service(request, new MockHttpServletResponse());
    }

    /** A form of the GB2312 pages as the container reads it: each value's GBK bytes as ISO-8859-1. */
    private MockHttpServletRequest form(String... namesAndValues) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/oa/bbs/page.jsp");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Each value becomes its GBK bytes read as ISO-8859-1, which is the form that
            // Convert.toGBK undoes.
            request.addParameter(namesAndValues[i], new String(namesAndValues[i + 1].getBytes("GBK"), "ISO-8859-1"));
        }
        // Every form names bar 9001, the bar zt_mgr manages.
        request.addParameter("second_barid", "" + Fixture.BAR);
        return request;
    }

    /** A multipart/form-data form in GBK with one file (chosen from a folder) and one file field left empty. */
    private MockHttpServletRequest upload(String fileName, String fileText, String... namesAndValues) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Each field becomes a part after the boundary zt, with its text encoded as GBK like
            // the pages' forms.
            body.write(("--zt\r\nContent-Disposition: form-data; name=\"" + namesAndValues[i] + "\"\r\n\r\n"
                    + namesAndValues[i + 1] + "\r\n").getBytes("GBK"));
        }
        // file1 is sent with a Windows folder path, and the tests expect only the last name
        // stored. file2 has an empty filename, as a browser sends an unused file field.
        body.write(("--zt\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"C:\\docs\\" + fileName
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + fileText + "\r\n"
                + "--zt\r\nContent-Disposition: form-data; name=\"file2\"; filename=\"\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\r\n--zt--\r\n").getBytes("GBK"));
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/oa/bbs/page.jsp");
        request.setContentType("multipart/form-data; boundary=zt");
        request.setContent(body.toByteArray());
        return request;
    }

    /** What the page wrote, or where it redirected. */
    private String call(HttpJspBase page, MockHttpServletRequest request) throws Exception {
        // Each call initialises the page with a config on the shared context before serving the
        // request.
        page.init(new MockServletConfig(context));
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        page.service(request, response);
        // Returns "redirect " plus the URL when the page redirected, and otherwise the body as
        // text.
        return response.getRedirectedUrl() != null ? "redirect " + response.getRedirectedUrl()
                : response.getContentAsString();
    }

    private static String row(String sql, Object... values) throws Exception {
        return Fixture.value(sql, values);
    }

    /** The other connections open to the database, read again until those that are closing have gone. */
    private static int connections() throws Exception {
        DataConn dataConn = new DataConn();
        try {
            ResultSet count;
            int now = -1;
            int before;
            // Starting from -1, the loop ends only when two readings 50 ms apart are equal, e.g. 3
            // and then 3.
            do {
                before = now;
                Thread.sleep(50);
                // Counts this user's backends except the one running the query, so the helper's
                // own connection is left out.
                count = dataConn.getConnection().createStatement().executeQuery("select count(*) from pg_stat_activity"
                        + " where usename = current_user and pid <> pg_backend_pid()");
                count.next();
                now = count.getInt(1);
            } while (now != before);
            return now;
        } finally {
            dataConn.close();
        }
    }

    private String savedFile(String path) throws IOException {
        // The files the tests upload hold ASCII text only, so reading them back as UTF-8 gives the
        // same text.
        return new String(Files.readAllBytes(new File(webRoot.getRoot(), path).toPath()), "UTF-8");
    }

    @Test
    public void withoutASignedInUserAPageSendsTheVisitorToLogout() throws Exception {
        // A fresh session has nobody signed in.
        session = new MockHttpSession(context);
        assertEquals("redirect /logout.jsp", call(new bbs_0005fbest$jsp(), form()));
    }

    @Test
    public void aManagersPageRefusesAUserWhoDoesNotManageTheBar() throws Exception {
        signIn("zt_usr");
        // zt_usr manages no bar, so the page must write the refusal and insert no board.
        String page = call(new bbs_0005fboard_0005faddok$jsp(), form("BoardName", "zt不该有", "YGID", "9002"));
        assertTrue(page.contains(NO_RIGHT));
        assertNull(row("select BoardID from OA_BBS_Board where BoardName = 'zt不该有'"));
    }

    @Test
    public void boardListShowsMastersByDepartmentAndPagesTo28Boards() throws Exception {
        // 29 test boards fill more than one page, so both paging links point at page 2.
        for (int i = 0; i < 28; i++) {
            Fixture.board("zt板" + (100 + i), "0,9001");
        }
        // A board with an empty BoardMaster and markup characters in its name. Its row must show
        // no ERROR, and its name must appear as entities.
        Fixture.board("zt<无版主>", "");
        String page = call(new bbs_0005fboard_0005flist$jsp(), form());
        String noMasters = page.substring(page.indexOf("zt&lt;无版主&gt;"));
        assertFalse(noMasters.substring(0, noMasters.indexOf("</tr>")).contains("ERROR"));
        assertTrue(page.contains("zt板127"));
        // Masters are shown as department(name): 测试部 is the department of 张经理, YGID 9001.
        assertTrue(page.contains("测试部(张经理)"));
        assertTrue(page.contains("Page_top('bbs_board_list.jsp?page=2')"));
        assertTrue(page.contains("Page_bottom('bbs_board_list.jsp?page=2')"));

        // Taken before the failing calls, so a connection the page leaves open would change the
        // count.
        int open = connections();
        // A master list with a non-numeric id, past which the list must still render down to its
        // bottom paging.
        Fixture.board("zt坏", "0,x");
        assertTrue(call(new bbs_0005fboard_0005flist$jsp(), form()).contains("Page_bottom("));
        MockHttpServletRequest unknownBar = form();
        // An unknown bar makes the page throw, and afterwards the connection count must match the
        // one taken before.
        unknownBar.setParameter("second_barid", "9999");
        try {
            call(new bbs_0005fboard_0005flist$jsp(), unknownBar);
            fail("an unknown bar");
        } catch (Exception e) {
            assertEquals(open, connections());
        }
    }

    @Test
    public void boardListSearchesByBoardName() throws Exception {
        Fixture.board("zt技术", "0");
        Fixture.board("zt生活", "0");
        String page = call(new bbs_0005fboard_0005flist$jsp(),
                form("searchFieldName", "BoardName", "searchKey", "zt技"));
        assertTrue(page.contains("zt技术"));
        assertFalse(page.contains("zt生活"));
    }

    @Test
    public void boardAddSavesNameAndMastersAndRefusesANameThatExists() throws Exception {
        // YGID is sent twice, and BoardMaster is stored as "0," followed by the ids in order.
        String page = call(new bbs_0005fboard_0005faddok$jsp(),
                form("BoardName", "zt技术交流", "YGID", "9001", "YGID", "9002"));
        assertTrue(page.contains("添加数据成功!"));
        assertEquals("0,9001,9002", row("select BoardMaster from OA_BBS_Board where BoardName = 'zt技术交流'"));

        // The same name again is refused and leaves a single row.
        page = call(new bbs_0005fboard_0005faddok$jsp(), form("BoardName", "zt技术交流", "YGID", "9002"));
        assertTrue(page.contains("版面名称已经存在!"));
        assertEquals("1", row("select count(*) from OA_BBS_Board where BoardName = 'zt技术交流'"));
    }

    @Test
    public void boardUpdateFormShowsTheBoardItsMastersAndTheOtherEmployees() throws Exception {
        int board = Fixture.board("zt技术", "0,9001");
        String page = call(new bbs_0005fboard_0005fupdate$jsp(), form("BoardID", "" + board));
        assertTrue(page.contains("value=\"zt技术\""));
        // The department choice lists 测试部. 李员工 is offered as name, department and YGID, while 张经理,
        // already a master, appears among the chosen options instead.
        assertTrue(page.contains("<option value=\"9001\" >测试部</option>"));
        assertTrue(page.contains("new Array(\"李员工\",\"9001\",\"9002\")"));
        assertFalse(page.contains("new Array(\"张经理\""));
        assertTrue(page.contains("<option value=\"9001\" >张经理</option>"));

        // Names and the board name now hold quotes and angle brackets. In attributes and options
        // they must come out as entities, and inside the script's strings they must be escaped as
        // Format.toJs does.
        Fixture.exec("update XT_YGB set YGXM = '李\"员工<2>' where YGID = 9002");
        Fixture.exec("update XT_YGB set YGXM = '张<经理>' where YGID = 9001");
        board = Fixture.board("zt\"技术\"", "0,9001");
        page = call(new bbs_0005fboard_0005fupdate$jsp(), form("BoardID", "" + board));
        assertTrue(page.contains("value=\"zt&quot;技术&quot;\""));
        assertTrue(page.contains("new Array(\"李\\\"员工\\x3c2>\",\"9001\",\"9002\")"));
        assertTrue(page.contains("<option value=\"9001\" >张&lt;经理&gt;</option>"));
        // With no masters, 张经理 is offered too, escaped for the script.
        page = call(new bbs_0005fboard_0005fupdate$jsp(), form("BoardID", "" + Fixture.board("zt空", "")));
        assertTrue(page.contains("new Array(\"张\\x3c经理>\",\"9001\",\"9001\")"));

        int open = connections();
        // A non-numeric BoardID makes the page write the parse error with its text as entities,
        // and the page must close what it opened.
        page = call(new bbs_0005fboard_0005fupdate$jsp(), form("BoardID", "1<2"));
        assertTrue(page.contains("For input string: &quot;1&lt;2&quot;"));
        assertEquals(open, connections());
    }

    @Test
    public void boardUpdateSavesNameAndMasters() throws Exception {
        int board = Fixture.board("zt技术", "0,9001");
        // YGID 9002 replaces the masters, so BoardMaster becomes "0,9002".
        String page = call(new bbs_0005fboard_0005fupdateok$jsp(),
                form("BoardID", "" + board, "BoardName", "zt新名字", "YGID", "9002"));
        assertTrue(page.contains("修改数据成功!"));
        assertEquals("zt新名字|0,9002", row("select BoardName || '|' || BoardMaster from OA_BBS_Board where BoardID = ?", board));
    }

    @Test
    public void boardDeleteRemovesTheCheckedBoardsWithAllTheirPosts() throws Exception {
        int first = Fixture.board("zt一", "0");
        int second = Fixture.board("zt二", "0");
        int kept = Fixture.board("zt三", "0");
        Fixture.post(9000001, first, 9000001, 1);
        Fixture.post(9000002, second, 9000002, 1);
        Fixture.post(9000003, kept, 9000003, 1);
        // C_id is sent once per checked board.
        MockHttpServletRequest request = form("C_id", "" + first, "page", "1");
        request.addParameter("C_id", "" + second);
        String page = call(new bbs_0005fboard_0005fdelete$jsp(), request);
        assertTrue(page.contains("删除操作成功"));
        assertEquals("zt三", row("select string_agg(BoardName, ',') from OA_BBS_Board where BoardName like 'zt%'"));
        // The posts of the deleted boards go with them, so only the kept board's post remains.
        assertEquals("9000003", row("select string_agg(cast(AnnounceID as varchar), ',') from OA_BBS_Detail where AnnounceID >= 9000000"));
    }

    /** Digest posts 9000001 (1 hit) and 9000002 (2 hits, posted anonymously), and 9000003 not in the digest. */
    private void digestPosts() throws Exception {
        int board = Fixture.board("zt技术", "0");
        for (int id = 9000001; id <= 9000003; id++) {
            Fixture.post(id, board, id, 1);
        }
        // hits = AnnounceID - 9000000 gives 9000001 one hit and 9000002 two, and 9000003 is left
        // out of this update.
        Fixture.exec("update OA_BBS_Detail set isBest = 1, hits = AnnounceID - 9000000 where AnnounceID < 9000003");
        // Isshowid 1 together with Anonym marks 9000002 as posted under the alias 匿名者.
        Fixture.exec("update OA_BBS_Detail set Isshowid = 1, Anonym = '匿名者' where AnnounceID = 9000002");
    }

    @Test
    public void digestListsOnlyDigestPostsAndAnonymousOnesByTheirAlias() throws Exception {
        digestPosts();
        // A topic and poster name with markup characters, which the list must write as entities.
        Fixture.exec("update OA_BBS_Detail set Topic = 'topic <1>', UserName = '张\"经理' where AnnounceID = 9000001");
        String page = call(new bbs_0005fbest$jsp(), form());
        assertTrue(page.contains("topic &lt;1&gt;</a>"));
        assertTrue(page.contains("张&quot;经理</span>"));
        assertFalse(page.contains("topic 9000003"));
        // The anonymous post's row, cut at its </tr>, must show the alias and not the real poster.
        String anonymousRow = page.substring(page.indexOf("topic 9000002</a>"));
        anonymousRow = anonymousRow.substring(0, anonymousRow.indexOf("</tr>"));
        assertTrue(anonymousRow.contains("匿名者"));
        assertFalse(anonymousRow.contains("张经理"));

        int open = connections();
        // A page number that is not a number: the error text is shown as entities, and no
        // connection stays open.
        page = call(new bbs_0005fbest$jsp(), form("page", "2<"));
        assertTrue(page.contains("For input string: &quot;2&lt;&quot;"));
        assertEquals(open, connections());
    }

    @Test
    public void digestSearchByAuthorFindsAnonymousPostsByTheirAliasOnly() throws Exception {
        digestPosts();
        // Searching by author finds anonymous posts by their alias and the other posts by
        // UserName.
        String page = call(new bbs_0005fbest$jsp(), form("searchFieldName", "UserName", "searchKey", "匿名"));
        assertTrue(page.contains("topic 9000002</a>"));
        assertFalse(page.contains("topic 9000001</a>"));
        page = call(new bbs_0005fbest$jsp(), form("searchFieldName", "UserName", "searchKey", "张经理"));
        assertTrue(page.contains("topic 9000001</a>"));
        assertFalse(page.contains("topic 9000002</a>"));
        // The key comes back as entities in the search box and URL-encoded in the links, with its
        // Chinese character as GBK bytes.
        page = call(new bbs_0005fbest$jsp(), form("searchFieldName", "Topic", "searchKey", "1<2 \"张\""));
        assertTrue(page.contains("value=\"1&lt;2 &quot;张&quot;\""));
        assertTrue(page.contains("searchKey=1%3C2+%22%D5%C5%22&order"));
    }

    @Test
    public void digestSortsByTheChosenColumnAndShowsTheDirection() throws Exception {
        digestPosts();
        // order 1 sorts Hits ascending, so 1 hit comes before 2 and order_up.gif is shown, while
        // order 0 sorts descending.
        String page = call(new bbs_0005fbest$jsp(), form("sortField", "Hits", "order", "1"));
        assertTrue(page.indexOf("topic 9000001<") < page.indexOf("topic 9000002<"));
        assertTrue(page.contains("order_up.gif"));
        page = call(new bbs_0005fbest$jsp(), form("sortField", "Hits", "order", "0"));
        assertTrue(page.indexOf("topic 9000002<") < page.indexOf("topic 9000001<"));
        // A sortField with quotes is echoed into the hidden field as entities.
        page = call(new bbs_0005fbest$jsp(), form("sortField", "\"Hits\""));
        assertTrue(page.contains("name=\"sortField\" value=\"&quot;Hits&quot;\""));
    }

    @Test
    public void speakPostsAnAnonymousTopicWithItsAttachment() throws Exception {
        int board = Fixture.board("zt技术", "0");
        // An upload named 说明.jsp holding 13 bytes. Isshowid 1 makes the post anonymous, and Face
        // and content carry quotes.
        String page = call(new bbs_0005fspeakok$jsp(), upload("说明.jsp", "attached text", "boardID1", "" + board,
                "Topic", "新主题", "Face", "face'1.gif", "content", "它's 内容", "Isshowid", "1"));
        assertTrue(page.contains("添加数据成功 !"));
        String id = row("select AnnounceID from OA_BBS_Detail where BoardID = ?", board);
        // A new topic is its own TopID, UserName is the signed-in 张经理, and Anonym holds the alias.
        assertEquals("新主题|它's 内容|张经理|1|匿名者|face'1.gif|" + id, row("select Topic || '|' || Body || '|' || UserName"
                + " || '|' || Isshowid || '|' || Anonym || '|' || Face || '|' || TopID from OA_BBS_Detail where AnnounceID = " + id));
        assertEquals("说明.jsp|13", row("select FJBT || '|' || FJDX from OA_BBS_Annex where AnnounceID = " + id));
        String saved = row("select FJMC from OA_BBS_Annex where AnnounceID = " + id);
        // Saved under the employee's folder with .txt added after .jsp, as Convert.toUploadPath
        // does, while FJBT keeps the sent name.
        assertTrue(saved.startsWith("oa/upload/bbs/zt_mgr") && saved.endsWith(".jsp.txt"));
        assertEquals("attached text", savedFile(saved));

        // A boardID1 ending in a quote makes the insert fail. The message shows the value escaped
        // for the script, and the return link has the quote as %22.
        page = call(new bbs_0005fspeakok$jsp(), upload("a.txt", "a", "boardID1", board + "\"", "Topic", "t", "content", "c"));
        assertTrue(page.contains("添加数据失败!") && page.contains("\\\"" + board + "\\\"\\\""));
        assertTrue(page.contains("document.location.href=\"bbs_list.jsp?BoardID=" + board + "%22\""));
    }

    @Test
    public void replyGoesIntoItsTopicAfterTheLaterPostsMoveDown() throws Exception {
        int board = Fixture.board("zt技术", "0");
        Fixture.post(9000001, board, 9000001, 1);
        Fixture.post(9000002, board, 9000002, 2);
        // An old lasttime for the topic, so that the reply's change to it can be seen.
        Fixture.exec("update OA_BBS_Detail set lasttime = '2000-01-01' where AnnounceID = 9000001");
        // A reply at Layer 2, Order 2 in topic 9000001, with a .jsp attachment.
        String page = call(new bbs_0005fshowReSave$jsp(), upload("reply.jsp", "reply file", "BoardID", "" + board,
                "TopID", "9000001", "Layer", "2", "Order", "2", "Topic", "回复", "Face", "f.gif", "content", "同意"));
        assertTrue(page.contains("发帖成功!"));
        String id = row("select AnnounceID from OA_BBS_Detail where BoardID = ? and Topic = '回复'", board);
        assertEquals("9000001|2|2|同意", row("select TopID || '|' || Layer || '|' || Order1 || '|' || Body"
                + " from OA_BBS_Detail where AnnounceID = " + id));
        // Post 9000002 held Order1 2, the place the reply takes, so it moves down to 3.
        assertEquals("3", row("select Order1 from OA_BBS_Detail where AnnounceID = 9000002"));
        // The reply moved the topic's lasttime on, and "t" is PostgreSQL's text for true.
        assertEquals("t", row("select lasttime > '2001-01-01' from OA_BBS_Detail where AnnounceID = 9000001"));
        String saved = row("select FJMC from OA_BBS_Annex where AnnounceID = " + id);
        assertTrue(saved.endsWith(".jsp.txt"));
        assertEquals("reply file", savedFile(saved));

        // A non-numeric Order makes the page write the parse error as entities.
        page = call(new bbs_0005fshowReSave$jsp(), upload("a.txt", "a", "BoardID", "" + board, "TopID", "9000001",
                "Layer", "2", "Order", "<2>", "Topic", "t", "Face", "f.gif", "content", "c"));
        assertTrue(page.contains("For input string: &quot;&lt;2&gt;&quot;"));
    }

    @Test
    public void editSavesTopicAndBodyRemovesChosenAttachmentsAndAddsNewOnes() throws Exception {
        int board = Fixture.board("zt技术", "0");
        Fixture.post(9000001, board, 9000001, 1);
        // An existing attachment file under the web root, with its row for post 9000001.
        File old = webRoot.newFolder("oa", "upload", "bbs", "old");
        Files.write(new File(old, "old.txt").toPath(), "old".getBytes("UTF-8"));
        String oldId = row("insert into OA_BBS_Annex (AnnounceID, FJMC, FJBT) values (9000001,"
                + " 'oa/upload/bbs/old/old.txt', 'old.txt') returning FJID");
        Fixture.post(9000002, board, 9000001, 2);
        // An attachment of another post whose id is sent in delete_FJID too, and it must survive
        // because it does not belong to 9000001.
        String otherId = row("insert into OA_BBS_Annex (AnnounceID, FJMC, FJBT) values (9000002, 'x', 'x') returning FJID");
        // A topic with a comma and quotes, a new file, and two attachment ids to delete.
        String page = call(new bbs_0005fupdateok$jsp(), upload("new.txt", "new file", "ID", "9000001",
                "BoardID", "" + board, "Topic", "改过, '标题'", "content", "新内容", "delete_FJID", oldId + "," + otherId));
        assertFalse(page.contains("失败"));
        assertEquals("改过, '标题'|新内容", row("select Topic || '|' || Body from OA_BBS_Detail where AnnounceID = 9000001"));
        // The chosen attachment's file leaves the disk along with its row.
        assertFalse(new File(old, "old.txt").exists());
        assertEquals("new.txt", row("select string_agg(FJBT, ',') from OA_BBS_Annex where AnnounceID = 9000001"));
        assertEquals("new file", savedFile(row("select FJMC from OA_BBS_Annex where AnnounceID = 9000001")));
        assertEquals("x", row("select FJBT from OA_BBS_Annex where FJID = " + otherId));

        // A BoardID ending in a quote appears as %22 in the return link.
        page = call(new bbs_0005fupdateok$jsp(), upload("a.txt", "a", "ID", "9000002", "BoardID", board + "\"",
                "Topic", "t", "content", "c"));
        assertTrue(page.contains("document.location.href=\"bbs_list.jsp?BoardID=" + board + "%22\""));
        // zt_usr may not edit 张经理's post, so the page refuses and the topic stays as it was.
        signIn("zt_usr");
        page = call(new bbs_0005fupdateok$jsp(), upload("a.txt", "a", "ID", "9000001", "Topic", "李改的", "content", "c"));
        assertTrue(page.contains(NO_RIGHT));
        assertEquals("改过, '标题'", row("select Topic from OA_BBS_Detail where AnnounceID = 9000001"));
    }

    /** Runs a page that changes the checked posts 9000001 and 9000003 of a board, and not 9000002. */
    private String changeCheckedPosts(HttpJspBase page, String column) throws Exception {
        int board = Fixture.board("zt技术", "0");
        for (int id = 9000001; id <= 9000003; id++) {
            Fixture.post(id, board, id, 1);
        }
        // All three posts start recommended, so a page that clears TJWZ shows its effect.
        Fixture.exec("update OA_BBS_Detail set TJWZ = 1 where AnnounceID >= 9000000");
        // Posts 9000001 and 9000003 are checked, and 9000002 is not.
        MockHttpServletRequest request = form("BoardID", "" + board, "C_id", "9000001", "page", "1");
        request.addParameter("C_id", "9000003");
        assertTrue(call(page, request).contains("操作成功"));
        // One value per post, ordered by id and joined with commas, e.g. "1,0,1".
        return row("select string_agg(cast(" + column + " as varchar), ',' order by AnnounceID) from OA_BBS_Detail"
                + " where AnnounceID >= 9000000");
    }

    @Test
    public void bestMarksTheCheckedPostsAsDigest() throws Exception {
        // Only the checked posts change, while 9000002 keeps its IsBest value.
        assertEquals("1,0,1", changeCheckedPosts(new bbs_0005flist_0005fBestok$jsp(), "IsBest"));
    }

    @Test
    public void recommendMarksTheCheckedPosts() throws Exception {
        Fixture.exec("update OA_BBS_Detail set TJWZ = 0");
        // changeCheckedPosts sets TJWZ to 1 on all three posts, so each ends at 1 after the page
        // marks the checked two.
        assertEquals("1,1,1", changeCheckedPosts(new bbs_0005flist_0005fTJCheckok$jsp(), "TJWZ"));
        // A page value ending in a quote still reports success and appears as %22 in the redirect.
        String page = call(new bbs_0005flist_0005fTJCheckok$jsp(), form("BoardID", "1", "page", "2\""));
        assertTrue(page.contains("操作成功"));
        assertTrue(page.contains("document.location.href=\"bbs_list_del.jsp?page=2%22&BoardID=1\""));
    }

    @Test
    public void cancelWithdrawsTheRecommendationOfTheCheckedPosts() throws Exception {
        // The checked posts drop to 0, and the unchecked 9000002 keeps 1.
        assertEquals("0,1,0", changeCheckedPosts(new bbs_0005flist_0005fTJCancelok$jsp(), "TJWZ"));
    }

    @Test
    public void deletingATopicDeletesItsRepliesAttachmentsAndFiles() throws Exception {
        int board = Fixture.board("zt技术", "0");
        Fixture.post(9000001, board, 9000001, 1);
        // 9000002 is a reply in topic 9000001, and 9000003 is a separate topic in the same board.
        Fixture.post(9000002, board, 9000001, 2);
        Fixture.post(9000003, board, 9000003, 3);
        File file = new File(webRoot.newFolder("oa", "upload", "bbs"), "a.txt");
        Files.write(file.toPath(), "a".getBytes("UTF-8"));
        Fixture.exec("insert into OA_BBS_Annex (AnnounceID, FJMC, FJBT) values (9000001, 'oa/upload/bbs/a.txt', 'a.txt')");
        File replyFile = new File(webRoot.getRoot(), "oa/upload/bbs/b.txt");
        Files.write(replyFile.toPath(), "b".getBytes("UTF-8"));
        // The row for 9000004 names a file that was never written, and 9000004 is posted in
        // another board.
        Fixture.exec("insert into OA_BBS_Annex (AnnounceID, FJMC, FJBT) values (9000002, 'oa/upload/bbs/b.txt', 'b.txt'),"
                + " (9000004, 'oa/upload/bbs/c.txt', 'c.txt')");
        Fixture.post(9000004, Fixture.board("zt别的", "0"), 9000004, 1);
        MockHttpServletRequest request = form("BoardID", "" + board, "C_id", "9000001", "page", "1");
        // 9000004 is checked too, yet its attachment row must stay, because the request names a
        // different BoardID.
        request.addParameter("C_id", "9000004");
        String page = call(new bbs_0005flist_0005fdelok$jsp(), request);
        assertTrue(page.contains("删除操作成功"));
        assertEquals("9000003", row("select string_agg(cast(AnnounceID as varchar), ',') from OA_BBS_Detail where BoardID = ?", board));
        assertEquals("9000004", row("select string_agg(cast(AnnounceID as varchar), ',') from OA_BBS_Annex where AnnounceID >= 9000000"));
        // Both the topic's file and its reply's file are removed.
        assertFalse(file.exists());
        assertFalse(replyFile.exists());

        // With no C_id and a page ending in a quote, the page still reports success, and the quote
        // appears as %22 in the return link.
        page = call(new bbs_0005flist_0005fdelok$jsp(), form("BoardID", "" + board, "page", "2\""));
        assertTrue(page.contains("删除操作成功"));
        assertTrue(page.contains("document.location.href=\"bbs_list_del.jsp?page=2%22&BoardID=" + board + "\""));
    }
}
