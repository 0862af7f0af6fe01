/*
 * Saves a reply posted to a forum board from a multipart form, then answers with a script that
 * alerts and redirects to the board list. The session must hold a logged-in UserInfor, and the
 * board info cached under "BarInfor" is reloaded and stored again when a board id is known. Form
 * fields can only be read after SmartUpload has parsed the request body. One DataConn serves all
 * statements of a block and is closed in its finally. The insert follows a shift of later posts'
 * order, and attachment rows follow the insert, so every row carries the generated post key.
 */
package org.apache.jsp;

import com.ijipin.database.DataConn;
import com.ijipin.database.InsertData;
import com.ijipin.database.KeyGenerator;
import com.ijipin.database.UpdateData;
import com.ijipin.property.Module;
import com.ijipin.system.Bar;
import com.ijipin.system.BarInfor;
import com.ijipin.system.Right;
import com.ijipin.system.UserInfor;
import com.ijipin.tool.Convert;
import com.ijipin.tool.Format;
import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;

import java.beans.Beans;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class bbs_0005fshowReSave$jsp extends HttpJspBase {

	public bbs_0005fshowReSave$jsp() {
	}

	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	/**
	 * Parsing to long and back accepts only a signed decimal integer and normalises it, so " 007 "
	 * becomes "7"; any other text throws, and the catch near the end prints that error before any
	 * database work.
	 */
	private static String sqlNumber(String value) {
		return String.valueOf(Long.parseLong(value.trim()));
	}

	/**
	 * Doubling single quotes keeps text inside a quoted SQL literal, so O'Neil becomes O''Neil;
	 * null becomes an empty string.
	 */
	private static String sqlText(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		Object page = this;
		JspWriter _jspx_out = null;

		try {
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=gb2312");
			// The page context gets a session, an 8192-byte buffer and autoflush, and the session
			// used below comes from it.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"", true, 8192, true);
			HttpSession session = pageContext.getSession();

			// 各个模块标准代码
			_jspx_out = pageContext.getOut();
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n");

			Format pageFormat = null;
			String bbsname = "";
			String faceimg = "";
			boolean isBarManager = false;
			int barID = 0;
			BarInfor myBar = null;
			int intpar = 0;

			UserInfor userInfor = (UserInfor) session
					.getAttribute("UserInfor");
			String strpath = request.getContextPath();
			String strUrl = request.getServerName();
			String strPort = Integer.toString(request.getServerPort());
			// 权限检查
			if (userInfor == null || userInfor.getYGID() == 0) {
				// Without a user or with employee id 0, the request is redirected to logout and
				// nothing is read or saved.
				response.sendRedirect(strpath + "/logout.jsp");
				return;
			}

			barID = Integer.parseInt(Convert.toZeroStr(request
					.getParameter("second_barid")));
			myBar = (BarInfor) session.getAttribute("BarInfor");
			// When the session board matches a non-zero request id, that id is kept; otherwise the
			// session board is used only if the request gave 0. Request 0 with session 12 gives
			// 12, while request 5 with session 12 keeps 5.
			if (myBar != null && myBar.getLMID() != 0
					&& myBar.getLMID() == barID && barID != 0) {
			} else {
				if ((myBar != null) && (myBar.getLMID() != 0) && (barID == 0))
					barID = myBar.getLMID();
			}
			// A known board is reloaded from the database so the session copy stays current, and
			// the manager flag is computed for this user and board.
			if (barID != 0) {
				DataConn dataconn = new DataConn();
				try {
				Bar bar = new Bar(dataconn);
				myBar = bar.getInfor(barID);
				if (myBar != null) {
					session.setAttribute("BarInfor", myBar);
					String parlm;
					parlm = bar.getParentBarName(barID);
					parlm += myBar.getLMMC();
				}
				Right rt = new Right(dataconn);
				isBarManager = rt.isBarManager(userInfor.getYGID(), barID);
				Module module = new Module(dataconn);
				Vector vc = module.getList("SXLM=" + barID + " order by SXSX");
				Iterator it = vc.iterator();
				} finally {
				dataconn.close();
				}
			}
			boolean isManager = isBarManager;

			_jspx_out.write("\r\n");
			_jspx_out.write("\r\n\r\n");
			SmartUpload mySmartUpload = null;
			// The SmartUpload bean is taken from page scope or created and stored there, so one
			// instance serves this page request.
			synchronized (pageContext) {
				mySmartUpload = (SmartUpload) pageContext.getAttribute(
						"mySmartUpload", PageContext.PAGE_SCOPE);
				if (mySmartUpload == null) {
					try {
						mySmartUpload = (SmartUpload) Beans.instantiate(this
								.getClass().getClassLoader(),
								"com.jspsmart.upload.SmartUpload");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class "
										+ "com.jspsmart.upload.SmartUpload", exc);
					}
					pageContext.setAttribute("mySmartUpload", mySmartUpload,
							PageContext.PAGE_SCOPE);
				}
			}
			// 标准代码
			_jspx_out.write("\r\n");
			String filepath = userInfor.getPFLJ();
			String WebFile = "../";
			int spage = 42;
			//获取登陆的用户名
			String visitorName = userInfor.getYGXM();
			// 用户名的字符串
			String realName = String.valueOf(userInfor.getYGXM());
			// 或取员工账号
			String emUserId = userInfor.getYGZH();
			_jspx_out.write("\r\n\r\n");
			try {
				String atitDate;
				// 本页模块变量
				String faceip = "";
				String visitorFace = "";
				String filepath1 = "";
				String orderno = "";
				// 用户表中字段
				int ygdh = 0;

				// 读入的变量
				String tetBoardID = "";
				String tetTopID = "";
				String tetLayer = "";
				String tetOrder = "";
				String tetTopic = "";
				String ddlFace = "";
				String tetBody = "";
				int icount = 0;
				//取匿名内容
				String Isshowid = "0";
				String anonym = "";

				// upload() must run before any field is read, because multipart fields are only
				// reachable through mySmartUpload.getRequest(), not through request.
				mySmartUpload.initialize(pageContext);
				mySmartUpload.upload();
				Format fmt = new Format();

				tetBoardID = 	fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("BoardID"));
				tetTopID  = 	fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("TopID"));
				tetLayer  =     fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("Layer"));
				tetOrder  =     fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("Order"));
				tetTopic  =     fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("Topic"));
				ddlFace   = 		fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("Face"));
				tetBody   = 	fmt.toSpaceStr(mySmartUpload.getRequest().getParameter("content"));
				atitDate  = "" ;
				//取是不是匿名的参数
				if(mySmartUpload.getRequest().getParameter("Isshowid")!=null) {
					Isshowid = mySmartUpload.getRequest().getParameter("Isshowid");
					anonym = "匿名者";
				} else {
					Isshowid = "0";
				}
				tetBoardID = sqlNumber(tetBoardID);
				tetTopID = sqlNumber(tetTopID);
				tetLayer = sqlNumber(tetLayer);
				tetOrder = sqlNumber(tetOrder);
				Isshowid = sqlNumber(Isshowid);

				// 模块代码
				int rowint = 0;
				int ii=0;
				int filesize = 0;
				String filename = "";
				String filename1 = "";
				String uploadTime = "";
				File f;
				String qq_msg = "";
				String linkUrl = "";

				// TxtLong is the body length minus 221, floored at zero: a 500-character body
				// stores 279 and a 100-character body stores 0.
				icount=tetBody.length();
				icount=icount-221;
				if(icount <=0) {
					icount=0;
				}
				DataConn dataconn = new DataConn();
				try {
				// 同版块中排序号不小于当前排序号的贴子顺延一位
				String tableName = "OA_BBS_Detail";
				String valuesT   = " Order1 = Order1 +1";
				// Every post on the board with Order1 at or above the new order moves down by one,
				// which frees the slot tetOrder for this reply.
				String conditionT = "Boardid=" + tetBoardID + " And  Order1 >=" + tetOrder;
				UpdateData updata = new UpdateData(dataconn);
				rowint = updata.update(tableName,valuesT,conditionT);
				String TB_NAME = "OA_BBS_Detail";
				// The new post id comes from the key generator; if that throws, the key name is
				// created, its sequence row is set to 1000, and this post takes 999.
				try{
					rowint = KeyGenerator.getInstance().getNextKey(TB_NAME);
				}catch(Exception sql_ee){
					KeyGenerator.getInstance().createKeyName(TB_NAME);
					tableName = "XT_ZDZZ";
					valuesT = "curr_value=1000";
					conditionT = "seq_name='" + TB_NAME + "'";
					updata.update(tableName,valuesT,conditionT);
					rowint = 999;
				}
				String addtime = Convert.dateToString(new Date());
				tableName = "OA_BBS_Detail";
				String cValues = "AnnounceID,BoardID,TopID,Topic,Body,UserName,TxtLong,Face,Isshowid,Layer,Order1,Anonym,subTime,hits,isBest,lasttime";
				// Numbers go in unquoted, text goes through sqlText inside quotes, hits and isBest
				// start at 0, and the same timestamp fills subTime and lasttime.
				String iValues = rowint + "," + tetBoardID + "," + tetTopID + ",'" + sqlText(tetTopic) + "','";
				iValues = iValues + sqlText(tetBody) + "','" + sqlText(visitorName) + "'," + icount
						+ ",'" + sqlText(ddlFace) + "'," + Isshowid + "," + tetLayer  + "," + tetOrder + ",'"+ sqlText(anonym) +"'" + ",'"+addtime+"',0,0,'"+addtime+"'";
				InsertData inData = new InsertData(dataconn);
				// icount now holds the insert result; the code below treats 0 as success.
				icount = inData.addInsert(tableName,cValues,iValues);
				// 回复存入后才更新主题的最后时间；没有存入时，顺延过的贴子移回原位
				if (icount == 0) updata.update("OA_BBS_Detail","lasttime='"+addtime+"'","Boardid=" + tetBoardID + " And TopID = " + tetTopID);
				else updata.update("OA_BBS_Detail"," Order1 = Order1 -1","Boardid=" + tetBoardID + " And  Order1 >" + tetOrder);
				String errorString = "";
				String fileBase = "";

				int Rysxnumber = 0;
				uploadTime = Long.toString((new Date()).getTime());

				// Each file slot is saved under a name built from the account, the upload time in
				// milliseconds and the slot index, so several files in one post get different
				// names. Empty slots are skipped, and this loop runs whatever the insert returned.
				for(ii=0;ii<mySmartUpload.getFiles().getCount();ii++) {
					f = mySmartUpload.getFiles().getFile(ii);
					filesize = f.getSize();
					filename = f.getFileName();// 这里的文件名是文件变存在客户端时候的名字
					filename1 = Convert.toUploadPath("oa/upload/bbs/"+emUserId + uploadTime + Integer.toString(ii)+"." +f.getFileExt());
					if( f.isMissing()) {
					} else {
						// 保存附件
						f.saveAs(filename1);
						// Each attachment row links the saved path and the client-side file name
						// to the post id in rowint, together with the size.
						inData.addInsert("OA_BBS_Annex","AnnounceID,FJMC,FJBT,FJDX",rowint + ",'" + sqlText(filename1) + "','" + sqlText(filename) +"','"+filesize+"'");
					}
				}
				String xmlcontent = "";
				// Both outcomes redirect to the same board list URL.
				String GoUrl = "bbs_list.jsp?BoardID=" +  tetBoardID;
				// Only a result of 0 shows the success alert; any other value shows the failure
				// alert with the insert's error message.
				if (icount==0) {
					_jspx_out.println("<Script Language='javaScript'>");
					_jspx_out.println("alert('发帖成功!');");
					_jspx_out.println( "document.location.href=" + "\"" + GoUrl + "\"" );
					_jspx_out.println("</Script>");				} else {
						_jspx_out.println("<Script Language='javaScript'>");
						// 错误信息放入 JS 字符串内，需转义
						String errMsg = String.valueOf(inData.getErrorMessage()).replace("\\", "\\\\")
								.replace("'", "\\'").replace("\r", " ").replace("\n", " ");
						_jspx_out.println("alert('发帖失败! 错误原因:" + errMsg + "');");
						_jspx_out.println( "document.location.href=" + "\"" + GoUrl + "\"" );
						_jspx_out.println("</Script>");						}

				} finally {
						dataconn.close();
				}
			} catch (Exception e) {
				// Errors from field parsing, upload, file saving or SQL are printed as
				// HTML-escaped text, and no redirect script follows.
				_jspx_out.println("一般性错误信息:" + Format.toHtml(e.getMessage()));
			}

		} catch (Throwable t) {
			// Any other throwable discards buffered output and goes to the container's error
			// handling; the finally releases the page context in every case.
			if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
				_jspx_out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
