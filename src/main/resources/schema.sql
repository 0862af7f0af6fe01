-- Tables of the forum module and of the office system's tables it reads. Re-runnable.
create table if not exists XT_BMB (
    BMID int primary key,
    BMBH varchar(20),
    BMMC varchar(100)
);

create table if not exists XT_YGB (
    YGID int primary key,
    YGXM varchar(50),
    YGZH varchar(50),
    YGBM int
);

create table if not exists XT_LMB (
    LMID int primary key,
    LMMC varchar(100),
    SJLM int default 0
);

create table if not exists XT_LMGL (
    LMID int,
    YGID int
);

create table if not exists XT_MKB (
    MKID int primary key,
    MKMC varchar(100),
    SXLM int,
    SXSX int
);

create table if not exists XT_ZDZZ (
    seq_name varchar(100) primary key,
    curr_value int
);

create table if not exists OA_BBS_Board (
    BoardID serial primary key,
    BoardName varchar(100),
    BoardMaster varchar(1000)
);

create table if not exists OA_BBS_Detail (
    AnnounceID int primary key,
    BoardID int,
    TopID int,
    Topic varchar(200),
    Body text,
    UserName varchar(50),
    TxtLong int default 0,
    Face varchar(50),
    Isshowid int default 0,
    Layer int default 0,
    Order1 int default 0,
    Anonym varchar(50),
    subTime timestamp,
    hits int default 0,
    isBest int default 0,
    lasttime timestamp,
    TJWZ int default 0
);

create table if not exists OA_BBS_Annex (
    FJID serial primary key,
    AnnounceID int,
    FJMC varchar(300),
    FJBT varchar(200),
    FJDX int
);
