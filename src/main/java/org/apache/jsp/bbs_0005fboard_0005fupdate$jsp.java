/*
 * Renders the edit form for one forum board, posting to bbs_board_updateok.jsp, and lets a board
 * manager pick which employees act as that board's managers. The request first passes a session
 * login check, then resolves a section id, loads the section's data through one DataConn and
 * decides whether the user manages that section. Only when the section was loaded and the user
 * manages it does a second DataConn read the board row, the candidate employees, the departments
 * and the current managers. Their values are written into HTML select lists and a JavaScript array
 * that the page's client-side functions use to move employees between the lists.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.QueryData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.Format;
import com.ijipin.tool.Message;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Generated page servlet; its one static flag only records whether the empty _jspx_init has run.
 */
public class bbs_0005fboard_0005fupdate$jsp extends HttpJspBase {
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException
  {
  }


  /**
   * Builds the whole response in one pass. Every path ends by releasing the page context in the
   * outer finally block, including the early return for a missing login.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {


    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    Object page = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Exception exception = null;

    try
        {
            // Double-checked so concurrent first requests run _jspx_init at most once; the inner
            // test repeats the check after the lock is taken.
            if (!_jspx_inited)
                synchronized (this)
                {
                    if (!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=gb2312");
            // Arguments are: no error page URL, a session is needed, an 8192-character output
            // buffer, and auto-flush is on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            boolean LM_manager=false;
            int i_House=0;
            int BMBH=0;
            Convert ct=null;

            String strTryAgain="";

            // The login is held as the session attribute UserInfor; an absent object or a zero
            // YGID counts as not logged in.
            UserInfor ui=(UserInfor)session.getAttribute("UserInfor");
            String strYGXM_FZS="";
            String sp = request.getContextPath();
            String serverName = request.getServerName();
            String sp_app = Integer.toString(request.getServerPort());
            if ((ui == null)||(ui.getYGID()==0))
            {
                // After the redirect nothing more is written, so none of the page HTML reaches a
                // user who is not logged in.
                response.sendRedirect(sp + "/logout.jsp");
              return;
            }

            BarInfor bar = null;
            BarInfor li=null;
            Collection lc=null;
            Bar lm=null;
            Module mk=null;
            UserInfor uir=null;
            Right re=null;



            boolean bExist=false;
            // The section id comes from the second_barid parameter; a non-numeric value makes
            // parseInt throw, and the outer catch passes that to handlePageException.
            int ilmid=Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));

            bar=(BarInfor)session.getAttribute("BarInfor");
            // Net effect: the id changes only when the request gave 0 and the session holds a
            // section with a non-zero LMID. For example, no second_barid with session LMID 5 gives
            // ilmid 5, while second_barid=7 stays 7 whatever the session holds.
            if (((bar==null)||(bar.getLMID()==0) || (bar.getLMID() !=ilmid) || (ilmid==0)))
            {
              if ((bar!=null) && (bar.getLMID()!=0) && (ilmid==0))
                 ilmid=bar.getLMID();
            }

             // With no section id, bExist and LM_manager both stay false, so the page later shows
             // only the no-permission alert.
             if (ilmid!=0)
            {
              DataConn dc=new DataConn();
             try {
             // Bar, Right and Module all share this one connection, which the finally block closes
             // even when a lookup throws.
             lm= new Bar(dc);
             li=lm.getInfor(ilmid);
             if (li!=null)
                {
                // A found section replaces the session's BarInfor, so later pages see the section
                // chosen here.
                session.setAttribute("BarInfor",li);
                String pname=lm.getParentBarName(ilmid);
                String cname=li.getLMMC();
                }
            re=new Right(dc);

           // Manager rights are checked for this user against the resolved section id, not against
           // any board id.
           LM_manager=re.isBarManager(ui.getYGID(),ilmid);


            // Set whenever the lookups above finish without throwing, even if getInfor returned
            // null.
            bExist=true;

            mk=new Module(dc);
            // The filter text is built by concatenation, for example ilmid 5 gives "SXLM=5 order
            // by SXSX".
            lc=mk.getList("SXLM="+ilmid+" order by SXSX");
            Iterator it=lc.iterator();


             } finally {
        dc.close();
             }
            }

            String _htmlPath,_imagePath,_skinPath,_userName,_userLoginName,_userAccount,_prepath;

            out.write("\r\n");
            out.write("\r\n");
            // The user's skin path is the prefix of the stylesheet link written below, so it must
            // end where "css.css" can be appended.
            _skinPath = ui.getPFLJ();
            _prepath = "../";

            _htmlPath = _prepath + "html/";
            _imagePath = _prepath + "img/";
            _userName = ui.getYGXM();
            _userLoginName = String.valueOf(ui.getYGXM());
            _userAccount = ui.getYGZH();
            out.write("\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 4.0\">\r\n<meta name=\"ProgId\" content=\"FrontPage.Editor.Document\">\r\n<title>New Page 1</title>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n<title>");
            out.print(Message.COMPANY_NAME);
            out.write("</title>\r\n<link href=\"");
            out.print(_skinPath);
            out.write("css.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n\r\n<body leftmargin=\"0\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n<script language=\"javascript\" src=\"../share/js/util.js\"></script>\r\n<form name=\"form\" method=\"post\" action=\"bbs_board_updateok.jsp\" onsubmit=\"return check_validate(this)\">\r\n");
            out.write("<table border=0 cellPadding=0 cellSpacing=0 width=\"100%\">\r\n  <tr>\r\n    <td class=\"main_title\">&nbsp;&nbsp;<b>论坛</b></td>\r\n  </tr>\r\n</table>");
            out.write("\r\n\r\n      <table class=\"tab_back\">\r\n        <tr>\r\n          <td>\r\n            <table border=0 cellpadding=0 cellspacing=0 height=25>\r\n              <tr align=middle>\r\n                <td width=5>&nbsp;</td>\r\n                <td class=\"tab_left\">&nbsp;</td>\r\n\r\n                <td class=\"tab_on\" valign=\"bottom\">\r\n\r\n                    <a href=\"bbs_index.jsp\">文章列表</a>\r\n\r\n                </td>\r\n                ");
            // The board-management tab appears only for section managers.
            if (LM_manager == true ){
            out.write("\r\n                <td class=\"tab_middle\">&nbsp;</td>\r\n                <td class=\"tab_on\" valign=\"bottom\"><span style=\"background-color: #B0CDFC;\">\r\n                   <a href=\"bbs_board_list.jsp\">版面管理</a></span>\r\n                </td>\r\n                ");
            }
            out.write("\r\n\r\n                <td class=\"tab_right\" valign=\"bottom\">&nbsp;</td>\r\n\r\n              </tr>\r\n            </table>\r\n          </td>\r\n        </tr>\r\n      </table>\r\n");
            out.write("\r\n\r\n\r\n <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n  <table width=\"100%\" border=0 cellpadding=3 cellspacing=1 >\r\n          <tr>\r\n            <td width=\"5%\"><input type=\"submit\" name=\"subSave\" value=\"\" class=\"buttonSave\"></td>\r\n            <td width=\"5%\"><input type=\"reset\" name=\"btnAdd3\" value=\"\" class=\"buttonReset\" ></td>\r\n            <td width=\"3%\"><input type=\"button\" name=\"btnAdd\" value=\"\" class=\"buttonBack\" onClick=\"javaScript:history.go(-1);\"></td>\r\n            <td width=\"87%\">&nbsp;</td>\r\n          </tr>\r\n       </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<br>\r\n");
            // Both conditions come from the section lookup above; failing either skips the form
            // and writes the alert branch at the end instead.
            if ((bExist==true)&&(LM_manager==true)){
            out.write("\r\n");
        // Starts as null so the finally block closes the connection only if it was created.
        DataConn cnn1 = null;
        try{
               String  strSelectID="";
              String  strWhere=" ";
                  String strTmp="";
                  String strWhere2="";
                  String strBoardTitle="";
                  String strBoardContent="";
                      int intPageBoards=0;
                    // BoardID picks the board to edit and is echoed back in a hidden field so the
                    // update page gets the same id.
                    String strBoardID=request.getParameter("BoardID");
                    String strBoardName="";
                    int p=0;
                    String strPageParas="";
                     int pos = 0;
                             cnn1 = new DataConn();
                 QueryData query1 = new QueryData(cnn1);
                 String tableNames= "OA_BBS_Board ";
                     String fieldsName= "BoardID, BoardName , BoardMaster";
                         String orderby= "BoardID";
                     String strBoardMaster="";
                         boolean blnHasBookMark= false;
                                  pos = 0;
                  // the board id must be numeric before it goes into the SQL text
                  query1.setMultRecordSet(tableNames,fieldsName,"BoardID=" + Integer.parseInt(strBoardID));
                  ResultSet rs=query1.getResultSet();
                 // Only the first matching row is used; when none matches, the form is replaced by
                 // a not-found message.
                 if (rs.next()){
                  int intBoardID = rs.getInt("BoardID");

                   strBoardName = rs.getString("BoardName");
                   strBoardMaster = rs.getString("BoardMaster");


            out.write("\r\n  <table width=\"98%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\">\r\n    <tr>\r\n      <td>\r\n        <div align=\"center\">\r\n          <center>\r\n        <table border=\"0\" cellspacing=\"0\" cellpadding=\"3\">\r\n          <tr>\r\n            <td colspan=\"2\"> </td>\r\n          </tr>\r\n\r\n          <tr>\r\n            <td>版面名称： </td>\r\n            <td>\r\n             <input name=\"BoardName\" type=\"text\"  value=\"");
            out.print(Format.toHtml(strBoardName));
            out.write("\"  class=\"tex1\" id=\"BoardName\" size=\"40\">\r\n             </td>\r\n          </tr>\r\n          <tr>\r\n            <td valign=\"top\" colspan=\"2\" height=\"10\"></td>\r\n          </tr>\r\n          <tr>\r\n            <td valign=\"top\">版面管理员：</td>\r\n            <td>\r\n\t\t<table width=\"100%\" border=\"0\" cellpadding=\"3\" cellspacing=\"1\" bgcolor=\"#000000\">\r\n          <tr>\r\n            <td bgcolor=\"#FFFFFF\">\r\n\r\n\t\t\t\t<table width=100% class=tableframe>\r\n\t\t\t\t<tr align=center class=listtitle>\r\n\t\t\t\t\t<td class=listcelltitle width=\"240\">\r\n");
             strTmp = " XT_YGB a,XT_BMB b ";
                       // The single placeholder takes strBoardMaster as a comma-separated id list
                       // that PostgreSQL splits and casts to int[]; for example "3,7" becomes
                       // {3,7}, and "<> all" keeps employees whose YGID is neither 3 nor 7. The
                       // join adds each employee's department id and name.
                       strWhere = " a.YGBM = b.BMID  and a.YGID <> all(cast(string_to_array(?, ',') as int[]))";
                        strSelectID=" a.YGID, a.YGXM, b.BMID , b.BMMC ";
                        orderby = "";
                  intPageBoards=0;
                   // Reuses query1 and rs; the board row has already been read into local strings,
                   // so replacing the result set loses nothing needed later.
                   query1.setMultRecordSet(strTmp,strSelectID,strWhere,strBoardMaster);
                  rs=query1.getResultSet();

            out.write("\r\n\r\n <script language = \"JavaScript\">\r\n        var onecount;\r\n        onecount=0;\r\n        subcat = new Array();\r\n");
                        int   selCount = 0;
                       String   selYGXM ="";
                      int   selYGID =0;
                 int   selBMID = 0;
                 String   selBMMC ="";
                // Each non-manager employee becomes subcat[n] = [name, department id, employee
                // id]. changelocation reads these by position, so the order of the three values
                // must stay as written.
                while (rs.next()){
                selYGID =rs.getInt("YGID");
                selYGXM =rs.getString("YGXM");
                selBMID = rs.getInt("BMID");
                selBMMC = rs.getString("BMMC");
            out.write("\r\n            subcat[");
out.print(selCount);
            out.write("] = new Array(\"");
// Format.toJs is applied to the name because it is placed inside a double-quoted JavaScript
// string.
out.print(Format.toJs(selYGXM));
            out.write("\",\"");
out.print(selBMID);
            out.write("\",\"");
out.print(selYGID);
            out.write("\");\r\n");
        selCount++;
             }
            out.write("\r\n  onecount=");
// onecount is the number of subcat entries and bounds the loop in changelocation.
out.print(selCount);
            out.write(";\r\n</script>\r\n");
 // Fills the department drop-down. Its option values are BMID, the same value stored at
 // subcat[n][1], so choosing a department can filter the candidates.
 query1.setRecordSet("XT_BMB", "BMID,BMBH,BMMC", "BMBH", 0);
                   rs = query1.getResultSet();

            // Changing the department rebuilds the s_YGID list from subcat; that list starts empty
            // until a department is chosen.
            out.write("\r\n\t\t\t\t\t<select  name=\"BMB_BMBH\" style=\"width: 100%\"  onChange=\"changelocation(document.form.BMB_BMBH.options[document.form.BMB_BMBH.selectedIndex].value)\" style=\"width:100%\" size=\"1\" class=\"tex1\">\r\n\t\t\t\t\t\t\t<option value=\"X\" selected>所有可选部门</option>\r\n                      ");
                   int  deptNo=0;
                   String   deptName="";

                       while (rs.next()){
                       deptNo=rs.getInt("BMID");
                       deptName=rs.getString("BMMC");
            out.write("\r\n\t\t\t\t\t\t\t<option value=\"");
out.print(deptNo);
            out.write("\" >");
out.print(Format.toHtml(deptName));
            out.write("</option>\r\n                           ");
 }
            out.write("\r\n\t\t\t\t\t</select>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td class=listcelltitle width=\"40\">&nbsp;</td>\r\n          </center>\r\n\t\t\t\t\t<td class=listcelltitle width=\"240\">\r\n                      <p align=\"left\"><nobr>已选员工：</nobr></p>\r\n                </td>\r\n\t\t\t\t</tr>\r\n          <center>\r\n\t\t\t\t<tr align=center>\r\n\t\t\t\t\t<td>\r\n\t\t\t\t\t\t<select name=s_YGID size=9 rows=9 style=\"width: 100%\"  ondblclick=\"AddItem(form.s_YGID ,form.YGID)\"  MULTIPLE class=\"drpdwn\">\r\n\t\t\t\t\t\t</select>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td valign=center width=40>\r\n                  <input type=\"button\" name=\"Submit2\" value=\"全选>>\"\u3000  onClick=\"AItem(form.s_YGID ,form.YGID)\" class=\"sbttn\">\r\n\t\t\t\t\t\t<span valign=center>\r\n                        <br>\r\n\t\t\t\t\t\t<input type=button class=sbttn value=\"添加>>\" id=bsall name=bsall onclick=\"AddItem(form.s_YGID ,form.YGID)\">\r\n\t\t\t\t\t\t</span>\r\n\t\t\t\t\t\t<span valign=center>\r\n                        <br>\r\n\t\t\t\t\t\t<input type=\"button\" name=\"Submit42\" value=\"<<删全\" onClick=\"AItem(form.YGID ,form.s_YGID)\"   onClick=\"javascript:DItem();\" class=\"sbttn\">\r\n\t\t\t\t\t\t</span>\r\n\t\t\t\t\t\t<span valign=center>\r\n\t\t\t\t\t\t<br>\r\n\t\t\t\t\t\t<input type=button class=sbttn value=\"<<删除\" id=bsnone name=bsnone onclick=\"AddItem(form.YGID ,form.s_YGID)\">\r\n\t\t\t\t\t\t</span>\r\n\t\t\t\t\t</td>\r\n\t\t\t<td class=row>\r\n\r\n  \t\t\t\t\t\t<select  name=YGID size=9  MULTIPLE rows=9  ondblclick=\"AddItem(form.YGID ,form.s_YGID)\"  style=\"width: 100%\" class=\"drpdwn\">\r\n");
 // Same list-binding pattern as above, but "= any" keeps only the current managers, who fill the
 // YGID list that is submitted with the form.
 query1.setMultRecordSet(" XT_YGB ", " YGID, YGXM ", " YGID = any(cast(string_to_array(?, ',') as int[]))", strBoardMaster);
                  rs = query1.getResultSet();


            out.write("\r\n                      ");
                    while (rs.next())
                    {
                     int idZoneID=rs.getInt("YGID");
                     String strZoneName=rs.getString("YGXM");
            out.write("\r\n                            <option value=\"");
out.print(idZoneID);
            out.write("\" >");
out.print(Format.toHtml(strZoneName));
            out.write("</option>\r\n                      ");
 }
            out.write("\r\n\t\t\t\t\t\t</select>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\r\n            </center>\r\n\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\r\n             </td>\r\n          </tr>\r\n        </table>\r\n        </div>\r\n      </td>\r\n    </tr>\r\n  </table>\r\n\r\n<br>\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr class=\"toptr2\">\r\n    <td>\r\n      <table width=\"100%\" border=0 cellpadding=3 cellspacing=1 >\r\n          <tr>\r\n            <td width=\"5%\"><input type=\"submit\" name=\"subSave\" value=\"\" class=\"buttonSave\"></td>\r\n            <td width=\"5%\"><input type=\"reset\" name=\"btnAdd3\" value=\"\" class=\"buttonReset\" ></td>\r\n            <td width=\"3%\"><input type=\"button\" name=\"btnAdd\" value=\"\" class=\"buttonBack\" onClick=\"javaScript:history.go(-1);\"></td>\r\n            <td width=\"87%\">&nbsp;</td>\r\n          </tr>\r\n       </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<input type=\"hidden\"  name=\"BoardID\" value=\"");
// Writes the raw request parameter, which the numeric parse above has already accepted, as the
// board id for the update page.
out.print(strBoardID);
            out.write("\">\r\n</form>\r\n");
  }
                 else
                 {
                   out.println("数据找不到！");
                 }
        }catch (Exception e){
        out.println("一般性错误信息:" + Format.toHtml(e.getMessage())); }
        finally {
          // Closes the second connection on success, on not-found and on error alike.
          if (cnn1 != null) cnn1.close();
        }
            out.write("\r\n\r\n");
            // These values build an absolute URL for the loading image inside the hidden MSG
            // layer, which check_validate makes visible on submit.
            String msgServerName = request.getServerName();
            String msgPort = Integer.toString(request.getServerPort());
            String msgPath = request.getContextPath();
            out.write("\r\n<div id=\"MSG\" style=\"position:absolute; top:200; left:20; z-index:10; visibility:hidden\">\r\n        <TABLE WIDTH=100% BORDER=0 CELLSPACING=0 CELLPADDING=0>\r\n        <TR>\r\n        <td width=30%></td>\r\n        <TD bgcolor=#58a3cb>\r\n        <TABLE WIDTH=100% height=70 BORDER=0 CELLSPACING=2 CELLPADDING=0>\r\n        <TR><td bgcolor=#eeeeee align=center>正在处理, 请稍候<img src=\"http://");
            out.print(msgServerName);
            out.write(":");
            out.print(msgPort);
            out.write("/");
            out.print(msgPath);
            out.write("/share/loading.gif\" ></td></tr>\r\n        </table>\r\n        </td>\r\n        <td width=30%></td>\r\n        </tr>\r\n        </table>\r\n</div>\r\n");
            // AddItem copies the selected options to the target list, then removes them from the
            // source going backwards so the removals do not shift the indexes still to be visited.
            // check_validate stops the submit when BoardName is empty. Otherwise it selects every
            // YGID option, because a multiple select submits only its selected options, and that
            // makes the whole manager list reach bbs_board_updateok.jsp.
            out.write("\r\n<Script Language=\"javaScript\">\r\n      function AddItem(f,t)\r\n      {\r\n    \t  for (var i=0;i<f.length;i++){\r\n            if (f.options[i].selected){\r\n                t.options[t.length]=new Option(f.options[i].text,f.options[i].value);\r\n            }\r\n          }\r\n          for (var i=f.length-1;i>-1;i--){\r\n             if (f.options[i].selected){\r\n                 f.options[i]=null;\r\n             }\r\n         }\r\n     }\r\n\r\n\r\n\tfunction AItem(f,t)\r\n\t{\r\n            for(i=0;i<f.options.length;i++)\r\n                        f.options(i).selected=true;\r\n\r\n                for(i=0;i<f.options.length;i++)\r\n                {\r\n                        var oOption = document.createElement(\"OPTION\");\r\n                        oOption.text=f.options(i).text;\r\n                        oOption.value=f.options(i).value;\r\n                        t.add(oOption);\r\n                }\r\n                for (var i=f.length-1;i>-1;i--)\r\n                {\r\n\t\t          if (f.options[i].selected)\r\n                  {\r\n        \t\t\t    f.options[i]=null;\r\n\t\t          }\r\n    \t\t   }\r\n\t  }\r\n\r\n     function changelocation(locationid)\r\n     {\r\n         document.form.s_YGID.length = 0;\r\n         var locationid=locationid;\r\n         var ii;\r\n         for (ii=0;ii < onecount; ii++)\r\n         {\r\n             if  ((subcat[ii][1] == locationid) || (locationid==0) )\r\n             {\r\n                 document.form.s_YGID.options[document.form.s_YGID.length] = new Option(subcat[ii][0], subcat[ii][2]);\r\n             }\r\n         }\r\n     }\r\n\r\n     function  check_validate(theForm)\r\n     {\r\n         DisableAll(theForm);\r\n         if (theForm.BoardName.value == \"\")\r\n         {\r\n             alert(\"请输入版面名称\");\r\n             theForm.BoardName.focus();\r\n             return false;\r\n         }\r\n\t     var f=document.form.YGID;\r\n         for (var i=0;i<f.length;i++){\r\n                f.options[i].selected=true;\r\n         }\r\n         MSG.style.visibility = \"visible\";\r\n         return true;\r\n     }\r\n</Script>\r\n</body>\r\n\r\n</html>\r\n\r\n");
}else{
            // Users who are not managers, or whose section could not be resolved, get a script
            // that alerts and goes back one page in history.
            out.println("<Script Language='javaScript'>");

               out.println("alert('对不起,你没有相应的访问权限!')");
               out.println("history.go(-1);");

               out.println("</Script>");
}
  }
  catch (Throwable t)
        {
            // Drops any buffered partial HTML so the error handling does not follow a half-written
            // page.
            if ((out != null) && (out.getBufferSize() != 0))
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }


}
