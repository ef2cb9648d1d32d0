/*
 * Holds one row of the BIBLIOS table as a mutable object. MyBatis-Plus maps each field to the
 * column named in its annotation and maps the primary key BOOKRECNO to bookrecno, while the
 * Swagger annotations label the same fields for API documentation. Callers read values through
 * plain getters, and they build or change an instance through setters that return the same object,
 * so calls can be chained. Equality, hashing and the string form all walk the same 30 fields in
 * declaration order, reading them through the getters, so two instances are equal only when every
 * field matches, nulls included. No field is validated or normalised here; codes and free text are
 * kept exactly as set.
 */
package com.bravetor.opac.solrindex.model.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 资料表(Biblios)实体类
 *
 */
@TableName("BIBLIOS")
@ApiModel(value = "Biblios对象", description = "")
public class Biblios implements Serializable {
    /**
     * Pinned at 1 so Java serialization treats a stored or sent instance as compatible even after
     * fields change. On reading, a field absent from the stream keeps its default, which is null
     * for every field here, and a stream field this class lacks is ignored.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 资料记录号
     */
    @ApiModelProperty(value = "资料记录号")
    @TableId(value = "BOOKRECNO", type = IdType.ASSIGN_ID)
    private Long bookrecno;
    /**
     * marc数据内容
     */
    @ApiModelProperty(value = "marc数据内容")
    @TableField(value = "MARCCONTENT")
    private String marccontent;
    /**
     * 编目标志，直接接收=0，原编=1，接收书商=2，读者自荐=3，z3950新增=4，z3950合并=5，middles新增=6，middles合并=7
     */
    @ApiModelProperty(value = "编目标志，直接接收=0，原编=1，接收书商=2，读者自荐=3，z3950新增=4，z3950合并=5，middles新增=6，middles合并=7")
    @TableField(value = "BOOKSTATE")
    private Integer bookstate;
    /**
     * 书目格式，中文=CNMARC,西文=USMARC
     */
    @ApiModelProperty(value = "书目格式，中文=CNMRAC,西文=USMARC")
    @TableField(value = "MARCFORMAT")
    private String marcformat;
    /**
     * 资料类型，区别资料的属性，如book=1,series=2,media=3
     */
    @ApiModelProperty(value = "资料类型，区别资料的属性，如book=1,series=2,media=3")
    @TableField(value = "BOOKTYPE")
    private Integer booktype;
    /**
     * 出版地
     */
    @ApiModelProperty(value = "出版地")
    @TableField(value = "ADDRESS")
    private String address;
    /**
     * 著者
     */
    @ApiModelProperty(value = "著者")
    @TableField(value = "AUTHOR")
    private String author;
    /**
     * 分类号
     */
    @ApiModelProperty(value = "分类号")
    @TableField(value = "CLASSNO")
    private String classno;
    /**
     * 控制号
     */
    @ApiModelProperty(value = "控制号")
    @TableField(value = "CONTROLNO")
    private String controlno;
    /**
     * 出版日期
     */
    @ApiModelProperty(value = "出版日期")
    @TableField(value = "PUBDATE")
    private String pubdate;
    /**
     * ISBN代码，国际标准书号
     */
    @ApiModelProperty(value = "ISBN代码，国际标准书号")
    @TableField(value = "ISBN")
    private String isbn;
    /**
     * ISSN代码，国际标准刊号
     */
    @ApiModelProperty(value = "ISSN代码，国际标准刊号")
    @TableField(value = "ISSN")
    private String issn;
    /**
     * 语种
     */
    @ApiModelProperty(value = "语种")
    @TableField(value = "LANGUAGE")
    private String language;
    /**
     * 订购号
     */
    @ApiModelProperty(value = "订购号")
    @TableField(value = "ORDERNO")
    private String orderno;
    /**
     * 国外订购号
     */
    @ApiModelProperty(value = "国外订购号")
    @TableField(value = "ORDERFOR")
    private String orderfor;
    /**
     * 页码
     */
    @ApiModelProperty(value = "页码")
    @TableField(value = "PAGE")
    private String page;
    /**
     * 价格
     */
    @ApiModelProperty(value = "价格")
    @TableField(value = "PRICE")
    private String price;
    /**
     * 出版社
     */
    @ApiModelProperty(value = "出版社")
    @TableField(value = "PUBLISHER")
    private String publisher;
    /**
     * 尺寸
     */
    @ApiModelProperty(value = "尺寸")
    @TableField(value = "BOOKSIZE")
    private String booksize;
    /**
     * 题名
     */
    @ApiModelProperty(value = "题名")
    @TableField(value = "TITLE")
    private String title;
    /**
     * 资料类型
     */
    @ApiModelProperty(value = "资料类型")
    @TableField(value = "TYPE")
    private String type;
    /**
     * 主题
     */
    @ApiModelProperty(value = "主题")
    @TableField(value = "SUBJECT")
    private String subject;
    /**
     * opac是否显示
     */
    @ApiModelProperty(value = "opac是否显示")
    @TableField(value = "BIBSTATE")
    private Integer bibstate;
    /**
     * 自定义字段1
     */
    @ApiModelProperty(value = "自定义字段1")
    @TableField(value = "CUSTOM1")
    private String custom1;
    /**
     * 自定义字段2
     */
    @ApiModelProperty(value = "自定义字段2")
    @TableField(value = "CUSTOM2")
    private String custom2;
    /**
     * 自定义字段3
     */
    @ApiModelProperty(value = "自定义字段3")
    @TableField(value = "CUSTOM3")
    private String custom3;
    /**
     * 自定义字段4
     */
    @ApiModelProperty(value = "自定义字段4")
    @TableField(value = "CUSTOM4")
    private String custom4;
    /**
     * 自定义字段5
     */
    @ApiModelProperty(value = "自定义字段5")
    @TableField(value = "CUSTOM5")
    private String custom5;
    /**
     * 分馆代码
     */
    @ApiModelProperty(value = "分馆代码")
    @TableField(value = "LIBCODE")
    private String libcode;
    /**
     * Its values are not interpreted anywhere in this class; it is set, compared, hashed and
     * printed like any other field.
     */
    @TableField(value = "ISDCSOURCE")
    private Integer isdcsource;

    /**
     * Returns null for an instance not yet inserted unless it was set by hand. With
     * IdType.ASSIGN_ID, MyBatis-Plus fills a null key from its identifier generator on insert, so
     * code that needs the key should read it after the insert call.
     */
    public Long getBookrecno() {
        return bookrecno;
    }

    /**
     * Returns the raw MARC record text unparsed. The separate descriptive fields, such as title
     * and isbn, are not derived from it here, so changing one does not update the other.
     */
    public String getMarccontent() {
        return marccontent;
    }

    /**
     * Returns the cataloguing-origin code as stored. The field's documented codes run from 0 to 7,
     * but nothing here rejects other numbers or null, so callers should be ready for unknown
     * values.
     */
    public Integer getBookstate() {
        return bookstate;
    }

    public String getMarcformat() {
        return marcformat;
    }

    /**
     * Returns the numeric material-type code, documented as book=1, series=2 and media=3, as
     * stored. It is independent of the string-valued type field, and this class does not keep the
     * two in step.
     */
    public Integer getBooktype() {
        return booktype;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthor() {
        return author;
    }

    public String getClassno() {
        return classno;
    }

    /**
     * The control number takes part in equality only as one of the 30 fields; two objects with the
     * same control number but any other differing field are unequal.
     */
    public String getControlno() {
        return controlno;
    }

    /**
     * The publication date is kept as a string, so no date format is enforced, and equals compares
     * it as text: two spellings of one date count as different.
     */
    public String getPubdate() {
        return pubdate;
    }

    /**
     * ISBN is compared as exact text, so a hyphenated and an unhyphenated form of the same number
     * make two objects unequal.
     */
    public String getIsbn() {
        return isbn;
    }

    public String getIssn() {
        return issn;
    }

    public String getLanguage() {
        return language;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getOrderfor() {
        return orderfor;
    }

    public String getPage() {
        return page;
    }

    /**
     * Price is kept as text rather than a number, so arithmetic needs parsing first. Text that is
     * not a plain number makes Java's number parsers throw NumberFormatException.
     */
    public String getPrice() {
        return price;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getBooksize() {
        return booksize;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Returns the OPAC display flag as an Integer. It can be null, so unboxing it straight to int
     * would throw NullPointerException.
     */
    public Integer getBibstate() {
        return bibstate;
    }

    /**
     * Custom1 to custom5 hold site-defined text with no meaning assigned in this class; each is
     * stored, compared and printed like the named fields.
     */
    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    /**
     * Returns the branch-library code exactly as it was set, with no case folding or trimming, so
     * equality on it is exact text.
     */
    public String getLibcode() {
        return libcode;
    }

    public Integer getIsdcsource() {
        return isdcsource;
    }

    /**
     * Each setter assigns its field and returns this, so a record can be built in one chain, for
     * example new Biblios().setTitle(t).setAuthor(a). Leaving bookrecno null before insert lets
     * MyBatis-Plus assign a key; a non-null value is kept.
     */
    public Biblios setBookrecno(final Long bookrecno) {
        this.bookrecno = bookrecno;
        return this;
    }

    /**
     * Stores the MARC text as given without parsing and does not touch the descriptive fields, so
     * keep them consistent yourself when writing both.
     */
    public Biblios setMarccontent(final String marccontent) {
        this.marccontent = marccontent;
        return this;
    }

    /**
     * There is no range check: any Integer, including null or a value outside the 0 to 7 codes, is
     * accepted.
     */
    public Biblios setBookstate(final Integer bookstate) {
        this.bookstate = bookstate;
        return this;
    }

    /**
     * Expected values are the two format codes named on the field, "CNMARC" and "USMARC". The
     * string is stored unchecked and compared case-sensitively by equals.
     */
    public Biblios setMarcformat(final String marcformat) {
        this.marcformat = marcformat;
        return this;
    }

    /**
     * Null is accepted and kept as null, and a null booktype then compares equal only to another
     * null booktype.
     */
    public Biblios setBooktype(final Integer booktype) {
        this.booktype = booktype;
        return this;
    }

    public Biblios setAddress(final String address) {
        this.address = address;
        return this;
    }

    public Biblios setAuthor(final String author) {
        this.author = author;
        return this;
    }

    public Biblios setClassno(final String classno) {
        this.classno = classno;
        return this;
    }

    public Biblios setControlno(final String controlno) {
        this.controlno = controlno;
        return this;
    }

    public Biblios setPubdate(final String pubdate) {
        this.pubdate = pubdate;
        return this;
    }

    public Biblios setIsbn(final String isbn) {
        this.isbn = isbn;
        return this;
    }

    public Biblios setIssn(final String issn) {
        this.issn = issn;
        return this;
    }

    public Biblios setLanguage(final String language) {
        this.language = language;
        return this;
    }

    public Biblios setOrderno(final String orderno) {
        this.orderno = orderno;
        return this;
    }

    public Biblios setOrderfor(final String orderfor) {
        this.orderfor = orderfor;
        return this;
    }

    public Biblios setPage(final String page) {
        this.page = page;
        return this;
    }

    public Biblios setPrice(final String price) {
        this.price = price;
        return this;
    }

    public Biblios setPublisher(final String publisher) {
        this.publisher = publisher;
        return this;
    }

    public Biblios setBooksize(final String booksize) {
        this.booksize = booksize;
        return this;
    }

    public Biblios setTitle(final String title) {
        this.title = title;
        return this;
    }

    public Biblios setType(final String type) {
        this.type = type;
        return this;
    }

    public Biblios setSubject(final String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * Accepts null as well as any integer; this class attaches no fixed values to the display
     * flag.
     */
    public Biblios setBibstate(final Integer bibstate) {
        this.bibstate = bibstate;
        return this;
    }

    public Biblios setCustom1(final String custom1) {
        this.custom1 = custom1;
        return this;
    }

    public Biblios setCustom2(final String custom2) {
        this.custom2 = custom2;
        return this;
    }

    public Biblios setCustom3(final String custom3) {
        this.custom3 = custom3;
        return this;
    }

    public Biblios setCustom4(final String custom4) {
        this.custom4 = custom4;
        return this;
    }

    public Biblios setCustom5(final String custom5) {
        this.custom5 = custom5;
        return this;
    }

    public Biblios setLibcode(final String libcode) {
        this.libcode = libcode;
        return this;
    }

    /**
     * Like every setter, it returns this same instance rather than a copy, so a chained call
     * changes the caller's object.
     */
    public Biblios setIsdcsource(final Integer isdcsource) {
        this.isdcsource = isdcsource;
        return this;
    }

    /**
     * Lists all 30 fields in declaration order as name=value pairs inside Biblios(...), and prints
     * null for unset fields.
     */
    @Override
    public String toString() {
        // The whole marccontent string is included, so the output grows with the record length;
        // keep that in mind when logging records that carry long MARC data.
        return "Biblios(bookrecno=" + getBookrecno() + ", marccontent=" + getMarccontent() + ", bookstate=" + getBookstate() + ", marcformat=" + getMarcformat() + ", booktype=" + getBooktype() + ", address=" + getAddress() + ", author=" + getAuthor() + ", classno=" + getClassno() + ", controlno=" + getControlno() + ", pubdate=" + getPubdate() + ", isbn=" + getIsbn() + ", issn=" + getIssn() + ", language=" + getLanguage() + ", orderno=" + getOrderno() + ", orderfor=" + getOrderfor() + ", page=" + getPage() + ", price=" + getPrice() + ", publisher=" + getPublisher() + ", booksize=" + getBooksize() + ", title=" + getTitle() + ", type=" + getType() + ", subject=" + getSubject() + ", bibstate=" + getBibstate() + ", custom1=" + getCustom1() + ", custom2=" + getCustom2() + ", custom3=" + getCustom3() + ", custom4=" + getCustom4() + ", custom5=" + getCustom5() + ", libcode=" + getLibcode() + ", isdcsource=" + getIsdcsource() + ")";
    }

    /**
     * Two instances are equal only when the other object passes both type checks and all 30 fields
     * match pair by pair, with two nulls counting as a match. The comparison stops at the first
     * field that differs.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // Also covers null, because instanceof is false for null, so equals(null) returns false
        // without a separate check.
        if (!(o instanceof Biblios)) return false;
        final Biblios other = (Biblios) o;
        // Asks the other object whether it accepts a Biblios as an equal. A subclass that
        // overrides canEqual to require its own type makes this return false, which keeps equals
        // symmetric between the two classes.
        if (!other.canEqual(this)) return false;
        // Fields are read through getters rather than directly, so a subclass that overrides a
        // getter changes what is compared.
        final Object this$bookrecno = this.getBookrecno();
        final Object other$bookrecno = other.getBookrecno();
        // Every field check follows this pattern: a null on this side matches only a null on the
        // other side; otherwise the value's own equals decides. For Long and Integer that compares
        // numeric value, and for String it compares exact, case-sensitive text.
        if (this$bookrecno == null ? other$bookrecno != null : !this$bookrecno.equals(other$bookrecno)) return false;
        final Object this$marccontent = this.getMarccontent();
        final Object other$marccontent = other.getMarccontent();
        if (this$marccontent == null ? other$marccontent != null : !this$marccontent.equals(other$marccontent))
            return false;
        final Object this$bookstate = this.getBookstate();
        final Object other$bookstate = other.getBookstate();
        if (this$bookstate == null ? other$bookstate != null : !this$bookstate.equals(other$bookstate)) return false;
        final Object this$marcformat = this.getMarcformat();
        final Object other$marcformat = other.getMarcformat();
        if (this$marcformat == null ? other$marcformat != null : !this$marcformat.equals(other$marcformat))
            return false;
        final Object this$booktype = this.getBooktype();
        final Object other$booktype = other.getBooktype();
        if (this$booktype == null ? other$booktype != null : !this$booktype.equals(other$booktype)) return false;
        final Object this$address = this.getAddress();
        final Object other$address = other.getAddress();
        if (this$address == null ? other$address != null : !this$address.equals(other$address)) return false;
        final Object this$author = this.getAuthor();
        final Object other$author = other.getAuthor();
        if (this$author == null ? other$author != null : !this$author.equals(other$author)) return false;
        final Object this$classno = this.getClassno();
        final Object other$classno = other.getClassno();
        if (this$classno == null ? other$classno != null : !this$classno.equals(other$classno)) return false;
        final Object this$controlno = this.getControlno();
        final Object other$controlno = other.getControlno();
        if (this$controlno == null ? other$controlno != null : !this$controlno.equals(other$controlno)) return false;
        final Object this$pubdate = this.getPubdate();
        final Object other$pubdate = other.getPubdate();
        if (this$pubdate == null ? other$pubdate != null : !this$pubdate.equals(other$pubdate)) return false;
        final Object this$isbn = this.getIsbn();
        final Object other$isbn = other.getIsbn();
        if (this$isbn == null ? other$isbn != null : !this$isbn.equals(other$isbn)) return false;
        final Object this$issn = this.getIssn();
        final Object other$issn = other.getIssn();
        if (this$issn == null ? other$issn != null : !this$issn.equals(other$issn)) return false;
        final Object this$language = this.getLanguage();
        final Object other$language = other.getLanguage();
        if (this$language == null ? other$language != null : !this$language.equals(other$language)) return false;
        final Object this$orderno = this.getOrderno();
        final Object other$orderno = other.getOrderno();
        if (this$orderno == null ? other$orderno != null : !this$orderno.equals(other$orderno)) return false;
        final Object this$orderfor = this.getOrderfor();
        final Object other$orderfor = other.getOrderfor();
        if (this$orderfor == null ? other$orderfor != null : !this$orderfor.equals(other$orderfor)) return false;
        final Object this$page = this.getPage();
        final Object other$page = other.getPage();
        if (this$page == null ? other$page != null : !this$page.equals(other$page)) return false;
        final Object this$price = this.getPrice();
        final Object other$price = other.getPrice();
        if (this$price == null ? other$price != null : !this$price.equals(other$price)) return false;
        final Object this$publisher = this.getPublisher();
        final Object other$publisher = other.getPublisher();
        if (this$publisher == null ? other$publisher != null : !this$publisher.equals(other$publisher)) return false;
        final Object this$booksize = this.getBooksize();
        final Object other$booksize = other.getBooksize();
        if (this$booksize == null ? other$booksize != null : !this$booksize.equals(other$booksize)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$subject = this.getSubject();
        final Object other$subject = other.getSubject();
        if (this$subject == null ? other$subject != null : !this$subject.equals(other$subject)) return false;
        final Object this$bibstate = this.getBibstate();
        final Object other$bibstate = other.getBibstate();
        if (this$bibstate == null ? other$bibstate != null : !this$bibstate.equals(other$bibstate)) return false;
        final Object this$custom1 = this.getCustom1();
        final Object other$custom1 = other.getCustom1();
        if (this$custom1 == null ? other$custom1 != null : !this$custom1.equals(other$custom1)) return false;
        final Object this$custom2 = this.getCustom2();
        final Object other$custom2 = other.getCustom2();
        if (this$custom2 == null ? other$custom2 != null : !this$custom2.equals(other$custom2)) return false;
        final Object this$custom3 = this.getCustom3();
        final Object other$custom3 = other.getCustom3();
        if (this$custom3 == null ? other$custom3 != null : !this$custom3.equals(other$custom3)) return false;
        final Object this$custom4 = this.getCustom4();
        final Object other$custom4 = other.getCustom4();
        if (this$custom4 == null ? other$custom4 != null : !this$custom4.equals(other$custom4)) return false;
        final Object this$custom5 = this.getCustom5();
        final Object other$custom5 = other.getCustom5();
        if (this$custom5 == null ? other$custom5 != null : !this$custom5.equals(other$custom5)) return false;
        final Object this$libcode = this.getLibcode();
        final Object other$libcode = other.getLibcode();
        if (this$libcode == null ? other$libcode != null : !this$libcode.equals(other$libcode)) return false;
        final Object this$isdcsource = this.getIsdcsource();
        final Object other$isdcsource = other.getIsdcsource();
        if (this$isdcsource == null ? other$isdcsource != null : !this$isdcsource.equals(other$isdcsource))
            return false;
        // Reached only when all 30 fields matched.
        return true;
    }

    /**
     * Returns true for any Biblios, including subclasses. Equals calls it on the other object, so
     * a subclass can narrow which types it treats as comparable.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Biblios;
    }

    /**
     * Combines the same 30 fields as equals, in the same order, so equal objects always hash
     * equally. Because every field is mutable, changing one after the object is placed in a
     * HashSet, or used as a HashMap key, leaves it in the wrong bucket and lookups miss it.
     */
    @Override
    public int hashCode() {
        // The running value is multiplied by 59 before each field is added, so field order affects
        // the result, and 43 is added in place of any null field.
        final int PRIME = 59;
        // Worked example: starting from 1, a record whose bookrecno is 5 gives 1*59 + 5 = 64 after
        // the first field, since Long.hashCode of 5 is 5. A null marccontent then gives 64*59 + 43
        // = 3819.
        int result = 1;
        final Object $bookrecno = this.getBookrecno();
        // Int multiplication overflows silently and wraps around. That is acceptable here, because
        // only the rule that equal inputs give equal results matters.
        result = result * PRIME + ($bookrecno == null ? 43 : $bookrecno.hashCode());
        final Object $marccontent = this.getMarccontent();
        result = result * PRIME + ($marccontent == null ? 43 : $marccontent.hashCode());
        final Object $bookstate = this.getBookstate();
        result = result * PRIME + ($bookstate == null ? 43 : $bookstate.hashCode());
        final Object $marcformat = this.getMarcformat();
        result = result * PRIME + ($marcformat == null ? 43 : $marcformat.hashCode());
        final Object $booktype = this.getBooktype();
        result = result * PRIME + ($booktype == null ? 43 : $booktype.hashCode());
        final Object $address = this.getAddress();
        result = result * PRIME + ($address == null ? 43 : $address.hashCode());
        final Object $author = this.getAuthor();
        result = result * PRIME + ($author == null ? 43 : $author.hashCode());
        final Object $classno = this.getClassno();
        result = result * PRIME + ($classno == null ? 43 : $classno.hashCode());
        final Object $controlno = this.getControlno();
        result = result * PRIME + ($controlno == null ? 43 : $controlno.hashCode());
        final Object $pubdate = this.getPubdate();
        result = result * PRIME + ($pubdate == null ? 43 : $pubdate.hashCode());
        final Object $isbn = this.getIsbn();
        result = result * PRIME + ($isbn == null ? 43 : $isbn.hashCode());
        final Object $issn = this.getIssn();
        result = result * PRIME + ($issn == null ? 43 : $issn.hashCode());
        final Object $language = this.getLanguage();
        result = result * PRIME + ($language == null ? 43 : $language.hashCode());
        final Object $orderno = this.getOrderno();
        result = result * PRIME + ($orderno == null ? 43 : $orderno.hashCode());
        final Object $orderfor = this.getOrderfor();
        result = result * PRIME + ($orderfor == null ? 43 : $orderfor.hashCode());
        final Object $page = this.getPage();
        result = result * PRIME + ($page == null ? 43 : $page.hashCode());
        final Object $price = this.getPrice();
        result = result * PRIME + ($price == null ? 43 : $price.hashCode());
        final Object $publisher = this.getPublisher();
        result = result * PRIME + ($publisher == null ? 43 : $publisher.hashCode());
        final Object $booksize = this.getBooksize();
        result = result * PRIME + ($booksize == null ? 43 : $booksize.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $subject = this.getSubject();
        result = result * PRIME + ($subject == null ? 43 : $subject.hashCode());
        final Object $bibstate = this.getBibstate();
        result = result * PRIME + ($bibstate == null ? 43 : $bibstate.hashCode());
        final Object $custom1 = this.getCustom1();
        result = result * PRIME + ($custom1 == null ? 43 : $custom1.hashCode());
        final Object $custom2 = this.getCustom2();
        result = result * PRIME + ($custom2 == null ? 43 : $custom2.hashCode());
        final Object $custom3 = this.getCustom3();
        result = result * PRIME + ($custom3 == null ? 43 : $custom3.hashCode());
        final Object $custom4 = this.getCustom4();
        result = result * PRIME + ($custom4 == null ? 43 : $custom4.hashCode());
        final Object $custom5 = this.getCustom5();
        result = result * PRIME + ($custom5 == null ? 43 : $custom5.hashCode());
        final Object $libcode = this.getLibcode();
        result = result * PRIME + ($libcode == null ? 43 : $libcode.hashCode());
        final Object $isdcsource = this.getIsdcsource();
        // isdcsource is folded in last, matching its place as the last check in equals.
        result = result * PRIME + ($isdcsource == null ? 43 : $isdcsource.hashCode());
        // The result may be negative after wrapping; hash-based collections accept any int value.
        return result;
    }
}
