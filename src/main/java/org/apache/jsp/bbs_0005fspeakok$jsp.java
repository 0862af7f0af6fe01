/*
 * Handles a new forum post submitted as a multipart form, with optional attachments. It checks the
 * session user first and sends anyone without a valid user id to the logout page. It then resolves
 * the board id, refreshing the session's BarInfor and the manager flag. Next it parses the upload,
 * inserts one OA_BBS_Detail row under a freshly generated key, and stores each attached file and
 * its OA_BBS_Annex row under that key. Finally it emits a script that alerts the outcome and moves
 * the browser to the board's list page.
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
import com.ijipin.tool.ConvertChinese;
import com.ijipin.tool.Format;
import com.jspsmart.upload.SmartUpload;

import java.beans.Beans;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Date;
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

public class bbs_0005fspeakok$jsp extends HttpJspBase {


	private static boolean _jspx_inited = false;
	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;


		try {
			// _jspx_init is empty here; the flag is tested again inside the lock so two
			// simultaneous first requests cannot both run it.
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
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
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

	DataConn conn;
	ResultSet rs;
	String SQL="";
	String select="";
	boolean is_role=false;
	int i=0;
	int DJID=0;
	int ZDID=0;
	int ZDLX=0;

///////取得参数和权限判断

	String content="";
	//操作单位权限////////////////////////////////////////////
	UserInfor User=(UserInfor)session.getAttribute("UserInfor");
	String ZHZZ=request.getContextPath();
	String URL=request.getServerName();
	String PORT=Integer.toString(request.getServerPort());
//判断用户是否有权限进入
	if(User==null||User.getYGID()==0){
		// Nothing is parsed or written for a missing or zero-id user; the method returns right
		// after the redirect.
		response.sendRedirect(ZHZZ+"/logout.jsp" );
		return;
	}

	// The conditions reduce to one fallback: a zero LMID takes the session board's id when that id
	// is nonzero. For example, with no second_barid and a session board of 12, LMID becomes 12.
	int LMID=Integer.parseInt(Convert.toZeroStr(request.getParameter("second_barid")));
	BarInfor bi=(BarInfor)session.getAttribute("BarInfor");
	if(bi==null||bi.getLMID()==0||bi.getLMID()!=LMID||LMID==0){
		if(bi!=null&&bi.getLMID()!=0){
			if(LMID==0){
				LMID=bi.getLMID();
			}
		}
	}

	boolean LM_manager=false;
	if(LMID!=0){
		// The connection opened for the board lookups is closed in finally, even if a lookup
		// throws.
		conn=new DataConn();
		try {
		Bar bb = new Bar(conn);
		BarInfor barInfor=bb.getInfor(LMID);
		if(barInfor!=null){
			session.setAttribute("BarInfor",barInfor);
			String location= bb.getParentBarName(LMID)+barInfor.getLMMC();
		}
		LM_manager=new Right(conn).isBarManager(User.getYGID(),LMID);
		Iterator itt=new Module(conn).getList("SXLM="+LMID+" order by SXSX").iterator();
		} finally {
		conn.close();
		}
	}


			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			SmartUpload mySmartUpload = null;
			// The upload bean lives in page scope, so each request gets a new instance. Creation
			// failures become exceptions that the outer Throwable handler reports.
			synchronized (pageContext) {
				mySmartUpload = (SmartUpload) pageContext.getAttribute("mySmartUpload", PageContext.PAGE_SCOPE);
				if (mySmartUpload == null) {
					try {
						mySmartUpload = (SmartUpload) Beans.instantiate(this.getClass().getClassLoader(), "com.jspsmart.upload.SmartUpload");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.jspsmart.upload.SmartUpload", exc);
					}
					pageContext.setAttribute("mySmartUpload", mySmartUpload, PageContext.PAGE_SCOPE);
				}
			}
			out.write("\r\n");

////////////////////////////表单提交处理////////////////////////////////////////
  	String PFLJ=User.getPFLJ();
	String FHDZ="../";
	String DLZH="*";
	String name=User.getYGXM();
	DLZH=String.valueOf(User.getYGXM());
	String User_name=User.getYGZH();

			out.write("\r\n");

try {

	String DetailID1 = "";
	String Body1 = "";
	String Topic1 = "";
	int txtlong = 0;

	SmartUpload su = mySmartUpload;
	//上传初始化
	su.initialize(pageContext);

	//上传文件
	su.upload();

	Format f=new Format();
	// Fields are read through su.getRequest() rather than request, because upload() has already
	// consumed the multipart body.
	String boardID1=f.toSpaceStr(su.getRequest().getParameter("boardID1"));
	Topic1 = f.toSpaceStr(su.getRequest().getParameter("Topic"));
	String face = f.toSpaceStr(su.getRequest().getParameter("Face"));

	 UserInfor us = User;
	 String UserName = us.getYGXM();

	 Body1 = f.toSpaceStr(su.getRequest().getParameter("content"));
	 boolean IsShowID=false;

	 String UsName="";
	 String Isshowid="0";
	 // Only the presence of Isshowid marks the post anonymous. Its raw value is stored, and Anonym
	 // gets the fixed name; otherwise the values are "0" and an empty string.
	 if(su.getRequest().getParameter("Isshowid")!=null) {

		 	Isshowid=su.getRequest().getParameter("Isshowid");
		 	UsName="匿名者";
	}
	ConvertChinese cc = new ConvertChinese();
	Topic1 =f.toSql(Topic1);
	Body1 =f.toSql(Body1);
	// The stored length counts only characters past the first 221, floored at zero. A
	// 300-character body gives 79, and a 150-character body gives 0.
	txtlong = Body1.length() - 221;

	if (txtlong > 0) {
		txtlong = Body1.length() - 221;
	} else {
		txtlong = 0;
	}

	conn = new
		DataConn();
	try {
	String tablename = "OA_BBS_Detail";
	String fld = "AnnounceID,BoardID,TopID,Topic,Body,UserName,TxtLong,"
			   + "Face,Isshowid,Anonym,Order1,Layer,subTime,hits,isBest,lasttime";
	String newID = "";
	int announceID = 0;

	try{
	// If the key source throws, the key name is created and its curr_value row in XT_ZDZZ is set
	// to 1000. This post then takes 999 as its id.
	newID = KeyGenerator.getInstance().getNextKey("OA_BBS_Detail")+"";
	}catch(Exception e){
	KeyGenerator.getInstance().createKeyName("OA_BBS_Detail");
	UpdateData ud = new UpdateData(conn);
	ud.update("XT_ZDZZ","curr_value=1000","seq_name='OA_BBS_Detail'" );
	newID = 999+"";
	}
	Date spaddate = new Date();
	String addtime=Convert.dateToString(spaddate);

	// The new id fills both AnnounceID and TopID. The four ? markers line up with the trailing
	// addInsert arguments boardID1, UserName, face and Isshowid. Order1 and Layer are 1, hits and
	// isBest are 0, and subTime and lasttime share one timestamp.
	String Val = newID + ",?," + newID + ",'" + Topic1 + "','" + Body1 + "',?," + txtlong + ",?,?,'"+ UsName + "',1,1,'" + addtime + "',0,0,'" + addtime + "'";
	InsertData ID = new InsertData(conn);
	int superErrorCode = ID.addInsert(tablename,fld,Val,boardID1,UserName,face,Isshowid);
	String superErrorMessage = ID.getErrorMessage();
	announceID=Integer.parseInt(newID);

	String fileName = "";
	String ext = "";
	int fileSize = 0;
	String TheTime = "";
	long longTime = 999999999;

	Date d = new Date();
	longTime = d.getTime();
	// One timestamp serves all files in the request, so the index j keeps their names apart.
	// Account "ab", time T, j=2 and ext "doc" give oa/upload/bbs/abT2.doc.
	TheTime = Long.toString(longTime);
	for (int j = 0; j < su.getFiles().getCount(); j++) {

	com.jspsmart.upload.File file = su.getFiles().getFile(j);
	fileSize = file.getSize();
	fileName = file.getFileName();

	ext = file.getFileExt();
	String FJMC = Convert.toUploadPath("oa/upload/bbs/" + User_name + TheTime + Integer.toString(j) + "." + ext);
	// Empty file slots are skipped, so they leave neither a file nor an OA_BBS_Annex row.
	if (!file.isMissing()) {
	file.saveAs(FJMC);
	tablename = "OA_BBS_Annex";
	fld = "AnnounceID,FJMC,FJBT,FJDX";
	Val = Integer.toString(announceID) + ",'" + f.toSql(FJMC) + "','" + f.toSql(fileName)
		 + "','" + fileSize + "'";
	ID.addInsert(tablename, fld, Val);

	}
	}


	String Gotourl="";
	String tempstr = "bbs_list.jsp?BoardID=" + java.net.URLEncoder.encode(boardID1, "gb2312");
	// Only the post insert's code picks the message; attachment insert results are not checked.
	// Both branches send the browser to the board's list page.
	if (superErrorCode == 0) {
	out.println("<Script Language='javaScript'>");
	out.println("alert('添加数据成功 !');");
	out.println("document.location.href=\"" + tempstr + "\"");
	out.println("</Script>");
	} else {
	out.println("<Script Language='javaScript'>");
	out.println("alert('添加数据失败! 错误原因:" +
			Format.toJs(superErrorMessage) + "');");
	out.println("document.location.href=\"" + tempstr + "\"");
	out.println("</Script>");
	}
	} finally {
	conn.close();
	}


	}catch (Exception e) {
	// Any exception from parsing, key generation, insertion or saving ends up here. Its message is
	// printed into the page, so the Throwable handler below does not see it.
	out.println("一般性错误信息:" + e.getMessage());
	}

		} catch (Throwable t) {
			// Buffered output is discarded before the page context reports the error. The finally
			// block releases the context on every path, including the early returns.
			out = _jspx_out;
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
