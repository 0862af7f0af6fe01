/*
 * Creates a bulletin board record from a submitted form, but only for a logged-in user who manages
 * the current section. It first checks for a UserInfor in the session and otherwise redirects to
 * logout.jsp. It then resolves iLMID from second_barid or the session's BarInfor, reloads that
 * BarInfor, and asks Right.isBarManager whether the user may proceed. An allowed request checks
 * OA_BBS_Board for the same board name and inserts the name and manager list only if none exists.
 * The reply is a small JavaScript alert that either goes back in history or navigates to
 * bbs_board_list.jsp.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.InsertData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.ConvertChinese;
import com.ijipin.tool.Format;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.List;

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

public class bbs_0005fboard_0005faddok$jsp extends HttpJspBase {

	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;

		HttpSession session1 = null;

		UserInfor oUserInfor = null;
		String strUserCode = "",strYHMC="";
		boolean blnAllowed = false;
		
		int iLMID=0; //当前栏目标识
		BarInfor oBarInfor = null;
		Bar oBar=null;
		Right oRight=null;
		
		Module modules = null;
		List listModule = null;
		
		String strControlPage="";
		
		String strUrlLink = "";

		try {
			// The static flag is checked twice, the second time under this instance's lock, so the
			// empty _jspx_init runs at most once.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=gb2312");
			// The arguments give no error page, a required session, and an 8192-character buffer
			// with autoflush; that buffer is what the outer catch can clear.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"", true, 8192, true);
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

			oUserInfor = null;
			strUserCode = "";
			blnAllowed = false;
			
			iLMID=0; //当前栏目标识
			oBarInfor = null;
			oBar=null;
			oRight=null;
			strControlPage="";
			
			oUserInfor = (UserInfor) session.getAttribute("UserInfor");
			String strcPath = "";
			strcPath = request.getContextPath();
			String strServer = "";
			strServer = request.getServerName();

			String strServerPort = "";
			strServerPort = Integer.toString(request.getServerPort());

			// A missing UserInfor or a YGID of 0 counts as not logged in. The return skips all
			// later work, while the outer finally still releases the page context.
			if (oUserInfor == null || oUserInfor.getYGID() == 0) {
				String strLogout = "";
				strLogout = strcPath + "/logout.jsp";

				response.sendRedirect(strLogout);
				return;
			}


			// A non-numeric second_barid makes parseInt throw NumberFormatException, which is
			// handled by the outer Throwable catch.
			iLMID= Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
			
			oBarInfor=(BarInfor)session.getAttribute("BarInfor");
			
			// The condition reduces to a session BarInfor with a nonzero LMID while the request's
			// iLMID is 0. For example, second_barid 0 with a session LMID of 12 gives 12, while
			// second_barid 7 stays 7.
			if((oBarInfor==null||oBarInfor.getLMID()==0 || oBarInfor.getLMID()!=iLMID || iLMID==0) && (oBarInfor!=null && oBarInfor.getLMID()!=0) && iLMID==0) 
				iLMID=oBarInfor.getLMID();
			
			// If iLMID is still 0, nothing is looked up, blnAllowed stays false and the
			// access-denied script is sent.
			if(iLMID!=0){
				oBarInfor=null;				
				DataConn oDataConn=new DataConn();	
				try {
				oBar=new Bar(oDataConn);
				oBarInfor=oBar.getInfor(iLMID);
				if(oBarInfor!=null){
					session.setAttribute("BarInfor",oBarInfor);
					oBar.getParentBarName(iLMID);
					oBarInfor.getLMMC();
				}
				
				oRight=new Right(oDataConn);
				// blnAllowed is the only gate for the insert below.
				blnAllowed = oRight.isBarManager(oUserInfor.getYGID(),iLMID);
				
				modules=new Module(oDataConn);
				listModule=modules.getList("SXLM="+iLMID + " order by SXSX");
				listModule.iterator();
				} finally {
				// The finally block closes the connection even when the lookup or the permission
				// query throws.
				oDataConn.close();
				}
			}

			out.write("\r\n");
			out.write("\r\n");

			if (blnAllowed) {

				out.write("\r\n");

	try{

//	declare and defined variables**************************************
	String strOperateMessage = "";
	String strOperateStyle ="";
	
	String strBBSTargetTable ="OA_BBS_Board";

	String strBBSColumnName = "BoardName,BoardMaster";

	int iResult = -1;
	
	String strBoardName="",strBoardMaster="";
	Format StringFormat=new Format();
	String[] aBoard=null;
	
	strBoardName=StringFormat.toSpaceStr(request.getParameter("BoardName"));  //版面名称
	aBoard=request.getParameterValues("YGID");	//版主
	// Managers form a comma list that starts with 0, so YGID values 5 and 9 give "0,5,9" and no
	// values give "0". Quotes are doubled because the list is placed inside a quoted SQL literal.
	strBoardMaster="0";
	if(aBoard!=null){
		int iLength=Array.getLength(aBoard);
		for(int iIndex=0;iIndex<iLength;iIndex++)
			strBoardMaster=strBoardMaster + "," + aBoard[iIndex].replace("'", "''");

	}

//	convert the board name and escape it for SQL
	ConvertChinese oConvertChinese = new ConvertChinese();
	// The name goes through toChinese and then toSql before it is quoted into both the duplicate
	// check and the insert.
	strBoardName = StringFormat.toSql(oConvertChinese.toChinese(strBoardName));
	if(strBoardName!=null)	strBoardName=strBoardName.trim();

//	insert record into table OA_BBS_Board
	DataConn oDataConn = null;
	InsertData oInsertData = null;

	//	check whether the board name already exists
	String strSQLChk=" select BoardName from OA_BBS_Board where BoardName ='"+strBoardName + "'";

	String strSQLColumn="";
	
	java.sql.ResultSet rsDB = null;
	java.sql.Statement dmSelect = null;

		oDataConn = new DataConn();		
		try {
		oInsertData = new InsertData(oDataConn);
		java.sql.Connection conn =oDataConn.getConnection();
		
		try {
			dmSelect =conn.createStatement();
			// A query error is logged and rethrown, so it reaches the catch that prints its
			// message instead of an alert.
			rsDB = dmSelect.executeQuery (strSQLChk);
		}catch (SQLException ex) {
			System.err.println (ex);
			throw ex;
		}
	
		// When no row has this name, addInsert runs, and its code picks the message below.
		if (! rsDB.next ()) {
			//	insert into OA_BBS_Board
			strSQLColumn = "'"+strBoardName+"'";
			strSQLColumn +=",'" +strBoardMaster+"'";
	
			iResult = oInsertData.addInsert(strBBSTargetTable, strBBSColumnName, strSQLColumn);
		}else{
			



			out.println("<Script Language='javaScript'>");
			out.println("alert('版面名称已经存在!');");
			out.println("JavaScript:history.go(-1);");
			out.println("</Script>");
			// The value 1 matches neither branch below, so only the duplicate alert and
			// history.go(-1) are sent.
			iResult = 1;	//名称已存在，没有添加，不再提示失败

		}


		strOperateMessage = "";

		String strBackPage = "bbs_board_list.jsp";
		// Only 0 (success) and -1 (failure) produce a script; any other code writes nothing more.
		if( iResult == 0 ){
			
				out.println("<Script Language='javaScript'>");
				out.println("alert('添加数据成功!');");
				out.println("document.location.href=\"" + strBackPage + "\"");
				out.println("</Script>");

			}else if( iResult == -1 ){
				

				out.println("<Script Language='javaScript'>");
				out.println("alert('添加数据失败!"
						+" 错误原因:"+ oInsertData.getErrorMessage()+"');");
				
			out.println("document.location.href=\""+ strBackPage+"\"");
				out.println("</Script>");

			}

		dmSelect.close();
		} finally {
		oDataConn.close();
		}

	}catch(Exception e){

		// Any exception from building or running the SQL is written into the page as plain text.
		out.println("一般性错误信息:" + e.getMessage());

	}




				out.write("\r\n\r\n");
			} else {

				out.println("<Script Language='javaScript'>");
				out.println("alert('对不起,你没有相应的访问权限!')");
				out.println("history.go(-1);");
				out.println("</Script>");

			}
		} catch (Throwable t) {
			// Partial output is discarded before handlePageException, and releasePageContext in
			// the finally block runs on every path, including the redirect.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
