/*
 * Runs a line-based turtle-graphics script in a Processing window. setup opens a file dialog,
 * waits until fileSelected records the chosen path, and loads the lines into commands. Each draw()
 * frame then runs the line at pc through parse and saves the image once the script is done. parse
 * splits off the command name and reads each argument with param, and getInt evaluates it with a
 * recursive-descent parser (nextSy, condition, expression, term, factor) that shares scanner state
 * in ebuffer, eindex, ch and sy. Variables live in the parallel STnames/STvalues arrays, and
 * repeat/if/end loop or skip by pushing onto astack and vstack and rewriting pc.
 */
import java.io.File;

import processing.core.PApplet;
import processing.core.PImage;

public class gadget0 extends PApplet {

	String commands[];
	String ifName="";
	/**
	 * Index of the next script line draw() runs; end() and xif() move it backwards or forwards to
	 * loop or skip.
	 */
	int pc=0;
	int _fillcolor = color(255);
	int _strokecolor = color(0);
	/**
	 * Current pen position in pixels; setup moves it to the window centre before any command runs.
	 */
	float _thisx = -1,_thisy = -1;
	/**
	 * The two stacks move together: astack holds the pc of a repeat or if line, and vstack holds
	 * that loop's remaining count or the -99 marker of an if.
	 */
	Stack astack = new Stack();
	Stack vstack = new Stack();
	/**
	 * Heading is in degrees; fx and fy are its cosine and sine, the unit step that forward() and
	 * move() use.
	 */
	float heading = 0;
	float fx,fy; // x,y increments
	
	/**
	 * Slots 0 to 7 are filled by the loadimage command and read by the width() and height()
	 * expression functions.
	 */
	PImage images[] = new PImage[8];
	float sine[] = new float[360];
	float cosine[] = new float[360];
	

	public void settings() {
		size(1000,1000);

	}

	public void setup() {

	  // selectInput returns at once and calls fileSelected later, so the loop polls every second
	  // until that callback sets a nonempty name.
	  selectInput("Select a file to process:", "fileSelected");  
	   while (ifName.length()<= 0 ){
	     delay(1000);
	   }
	   println("Reading from ",ifName);
	   _thisx = width/2;
	   _thisy = height/2;
	   
	   commands = loadStrings(ifName);
	   for (int i=0; i < commands.length; i++){
	     println(i,":  ",commands[i]);
	   }
	   
	   // Heading 0 gives fx=1, fy=0, so forward moves to the right; Processing's y axis grows
	   // downward, so positive turns go clockwise on screen.
	   fx = cosDeg(heading);
	   fy = sinDeg(heading);
	   pendown();
	  background(255);

	}// end setup


public void draw(){

  // One script line runs per frame. end() sets pc to the repeat line, and the pc++ here then lands
  // on the first line of the body.
  if (pc < commands.length) {
    parse(commands[pc]);
    pc++;
  }
  else {
    println("Done.");
    save("turtleout.png");
    noLoop();
  }

}
 

	public void fileSelected(File selection) {
	    if (selection == null) {
	      println("Window was closed or the user hit cancel.");
	    } else {
	      println("User selected " + selection.getAbsolutePath());
	      ifName = selection.getAbsolutePath();
	    }
	  }


	public void fillTable(){
		for (int i=0; i < 360; i++){
			sine[i] = sin(radians(i));
			cosine[i] = cos(radians(i));
		}
		
	}
	
public void penup(){
	noStroke();
	noFill();
}


public void pendown(){
	stroke(_strokecolor);
	fill(_fillcolor);
	point(_thisx,_thisy);
}

public void turn(float a){
	// The remainder keeps the sign of the sum, so heading 10 followed by turn -30 gives -20;
	// cosDeg and sinDeg handle negative angles.
	heading = (a+heading) % 360;
   fx = cosDeg(heading);
   fy = sinDeg(heading);
}

public void forward(float a){
	// The step is the distance times the unit vector, e.g. a=10 at heading 90 gives x=0, y=10.
	float x = a*fx;
	float y = a*fy;
    line(_thisx,_thisy,_thisx + x, _thisy + y);
	_thisx += x;
	_thisy += y;
}

public void xclear(){
	background(255);
}

public void xbackground(int c){
	  background(c);
	}

public void moveto(float x, float y){
  _thisx = x;
  _thisy = y;
}

public void moveby(float x, float y){
  _thisx += x;
  _thisy += y;
}



/**
 * The end point is computed from heading directly while the line uses fx and fy; both are the
 * cosine and sine of the same heading, so they agree.
 */
public void move(int n){
  float xx = _thisx + cos(radians(heading)) * n;
  float yy = _thisy + sin(radians(heading)) * n;
  line(_thisx,_thisy,_thisx + fx * n, _thisy + fy * n);
  
  _thisx = xx;
  _thisy = yy;
}

public void xpixel(float x, float y){
  point(x,y);
  _thisx = x;
  _thisy = y;
}

/**
 * The colour is kept so that pendown() can restore it after penup() and so expressions can read it
 * as FILLCOLOR.
 */
public void xfill(int c){
  fill(c);
  _fillcolor = c;
}

public void xstroke(int c){
  stroke(c);
  _strokecolor =c ;
}

public void thickness(float w){
  // The width is truncated, so thickness 2.7 draws 2 pixels wide.
  strokeWeight((int)(w));
}

public void tpixel(float x, float y){
   moveto(x,y);
   pendown();
}

public void xline(float x0, float y0, float x1, float y1){
    line(x0,y0,x1,y1);
	_thisx = x1;
	_thisy = y1;
}
public void drawto(float x, float y){
    line(_thisx,_thisy,x,y);
	_thisx = x;
	_thisy = y;
}

public void drawby(float x, float y){
    line(_thisx,_thisy,_thisx + x,_thisy +y);
	_thisx += x;
	_thisy += y;
}


public void circle(float r){
    // Processing's three-argument circle takes a diameter, so circle 10 draws a circle 10 pixels
    // across, centred on the pen.
    circle(_thisx, _thisy, r);
}


public void angle(float a){
	heading = a;
    fx = cosDeg(heading);
    fy = sinDeg(heading);
}


/**
 * Symbol codes that nextSy stores in sy; -1 means no symbol, which ends every parsing loop.
 */
final int numberSy=101,plusSy=102,minusSy=103,multSy=104,divideSy=105,
		equalSy=106, lesseqSy=107, noteqSy=108, lessSy=109, greatereqSy=110, greaterSy=111,
		lparenSy=112, rparenSy=113,identSy = 117;
 /**
  * Scanner state shared by all parser methods: ident and numberVal hold the last name or number
  * read, ch is ebuffer.charAt(eindex) or 0 at the end, and sy is the current symbol.
  */
 String ident="";
 float numberVal = 0.0f;
 char ch;
 int sy;
 String ebuffer = "";
 int eindex = 0;
 float fvalues[] = new float[1000];
 
 /**
  * Only prints the message with the current symbol and character; parsing goes on with whatever
  * value the caller returns.
  */
 public void error(String e){
	 println("ERROR ",e,sy,ch);
 }
 
 /**
  * Past the end, ch becomes 0, and nextSy then gives no symbol (-1), which ends the expression.
  */
 public char nextCh(){
	 // Advancing first keeps ch equal to the character at eindex, since expression(String) has
	 // already loaded index 0.
	 eindex++;
	 if (eindex >= ebuffer.length())
		  {
		  	ch = 0;
			return 0;
		  }

	  ch = ebuffer.charAt(eindex);
	  return ch;
 }

 public boolean eletter( char c ){
	 if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
	         || (c=='_') )
	        	        return true;
	        	    return false;
 }
 
 /**
  * Whole digits go into val and fraction digits are weighted 0.1, 0.01 and so on; for "3.25",
  * val=3 and fval=0.2+0.05, giving 3.25. No sign or exponent is read here, since expression()
  * handles the sign.
  */
 public float scanFloat(){
	 float val = 0.0f;
	  float fval = 0.0f;
	  float k = 0.1f;
	 while (digit(ch)){
		  // In Processing, parseInt of a char gives its character code, so subtracting the code of
		  // '0' leaves the digit value.
		  val = val*10 + parseInt(ch)-parseInt('0');
		  nextCh();
	 }
	 // A trailing dot with no digits, as in "5.", still gives 5.
	 if (ch=='.') {
		 nextCh();
		 while (digit(ch))
		    {
		     fval += (parseInt(ch)-parseInt('0')) * k;
		     k /= 10;
		     nextCh();
		    }
	 }
	 val += fval;
	 numberVal = val;
	    return val;
 }

  /**
   * A name is a letter or '_' followed by letters, digits and '_'. A dotted name "a.b" becomes "ab".
   */
  public void scanIdent(){
	  String sident="";
	  ident = "";
	    while (eletter(ch) || digit(ch)) {
	        ident = ident + ch;
	        nextCh();
	        }
	    // dotted name: the part after '.' is appended without the dot
	    if (ch == '.') {
	    	nextCh();
	    	sident = "";
	    	// Only letters are taken after the dot, so a digit ends the second part.
	    	while (eletter(ch)) {
	    		sident = sident + ch;
	    		nextCh();
	    	}
	    }
	        ident = ident+sident;
  }

public int  nextSy()
{
    // Only spaces are skipped between symbols; each branch below consumes the characters of its
    // symbol before returning.
    while (ch == ' ')
        nextCh();
    if (eletter(ch)) {
       scanIdent();
       sy = identSy;
       return identSy;
    } else if (digit(ch)) {
        scanFloat();
        sy = numberSy;
    	return numberSy;
    } else {
        if (ch == '+') {
            nextCh();
            sy = plusSy;
            return plusSy;
        } else if (ch == '-') {
            nextCh();
            sy = minusSy;
        } else if (ch == '*') {
            nextCh();
            sy = multSy;
        } else if (ch == '/') {
            nextCh();
            sy = divideSy;
        } else if (ch == '=') {
            nextCh();
            sy = equalSy;
        } else if (ch == '<') {
            nextCh();
            sy = lessSy;
        } else if (ch == '>') {
            nextCh();

            sy = greaterSy;
        } else if (ch == '~') {
            nextCh();
            sy = noteqSy;
        } else if (ch == '(') {
            nextCh();
            sy = lparenSy;
        } else if (ch == ')') {
            nextCh();

            sy = rparenSy;
        } else {
            if (ch != 0) this.error(" Unrecognized symbol '"+ ch+"')");
            sy = -1;
        }

    return sy;
    }
}

/**
 * Comparisons chain from left to right, each producing 1 or 0 that feeds the next, e.g. "1<2=1"
 * gives 1<2 → 1, then 1=1 → 1. Relations bind more loosely than + and -.
 */
public float condition(){
    // <condition> ::= <expression> { <relation> <expression> }
    // <relation> ::=  = | < | > | ~
    //

    float v1 = expression();
    while ((sy == equalSy) || (sy == lessSy) || (sy == greaterSy) || (sy == noteqSy) ) {
       int s = sy;
       sy = nextSy();
       float v2 = expression();
        if (s == equalSy) {
        	if (v1 == v2 ) v1 = 1.0f;
        	else v1 = 0.0f;
        }
        else
        if (s == lessSy) {
        	if (v1 < v2 ) v1 = 1.0f;
        	else v1 = 0.0f;
        }
        else if (s == greaterSy) {
        	if (v1 > v2 ) v1 = 1.0f;
        	else v1 = 0.0f;
        }
        else
        if (s == noteqSy) {
        	if (v1 != v2 ) v1 = 1.0f;
        	else v1 = 0.0f;
        }
    }
    return v1;
}


public float expression(String ss){
	// Resets the scanner for a new text; charAt(0) needs a nonempty string, which getInt ensures
	// by returning before it calls this.
	ebuffer = ss;
	eindex = 0;
	ch = ebuffer.charAt(0);
	// Primes sy with the first symbol, since every parsing method expects sy to hold the symbol it
	// starts on.
	nextSy();
	return condition();
}

/**
 * Debugging aid that prints a symbol code with its name, and the value for numbers and names.
 */
public void  outsy(int s) {
	 print(s," ");
	 switch (s){ 
	 case numberSy: print(" Number ", numberVal," "); break;
	 case plusSy: print (" PLUS "); break;
	 case minusSy: print (" MINUS "); break;
	 case multSy: print (" MULT "); break;
	 case divideSy: print(" DIVIDE "); break;
	 case equalSy : print(" EQUAL "); break;
	 case lesseqSy : print(" LESSEQ "); break;
	 case noteqSy : print(" NOT EQ "); break;
	 case lessSy : print(" LESS "); break;
	 case greatereqSy : print(" GTEQ "); break;
	 case greaterSy : print(" GREATER "); break;
	 case lparenSy : print(" LEFT PAREN ("); break;
	 case rparenSy : print(" RIGHT PAREN ) "); break;
	 case identSy : print (" IDENT ",ident," "); break;
	 }
	 return;
}

public float expression(){
    // <expression> ::= [+|-] <term> { <add op> <term> }
    // <addop>      ::= +|-
    //
    boolean neg = false;
    // A leading sign applies only to the first term, which is already fully multiplied: "-2*3"
    // gives -6 and "-2+3" gives 1.
    if (sy == plusSy)
       sy = nextSy();
    if (sy == minusSy) {
        neg = true;
        sy = nextSy();
    }
    float v1 = term();
    if (neg == true)
        v1 = (-v1);
    
    while ((sy == plusSy) || (sy == minusSy)) {
        int s = sy;
        sy = nextSy();
        float v2 = term();
        if (s == plusSy)
            v1 += v2;
    
        else if (s == minusSy)
            v1 -= v2;
    }
    return v1;
}
 

/**
 * Multiplication and division run left to right, so "8/2/2" gives 2; a zero divisor yields float
 * infinity or NaN, not an exception.
 */
public float term(){
    // <term> ::= <factor> { <mult op> <factor> }
    // <mulop> ::= * | /


	 float v1 = factor();
 	 if (!((sy == multSy) || (sy == divideSy)))
         return v1;
	    while ((sy == multSy) || (sy == divideSy)){
	        int s = sy;
	        sy = nextSy();
	        float v2 = factor();
	        if (s == multSy)
	            v1 *= v2;
	        else if (s == divideSy) {
	            v1 /= v2;
	        }
	    }
	return v1;
}

/**
 * The codes returned here select the cases of the switch in factor(), so the two lists must change
 * together.
 */
public int builtinfunc(String id){
	if (id.equals("random")) return 0;
	if (id.equals("red")) return 1;
	if (id.equals("green")) return 2;
	if (id.equals("blue")) return 3;
	if (id.equals("hue")) return 4;
	if (id.equals("saturation")) return 5;
	if (id.equals("brightness")) return 6;
	if (id.equals("sqrt")) return 7;
	if (id.equals("sin")) return 8;
	if (id.equals("cos")) return 9;
	if (id.equals("tan")) return 10;
	if (id.equals("normal")) return 11;
	if (id.equals("alpha")) return 12;
	if (id.equals("day")) return 13;
	if (id.equals("hour")) return 14;
	if (id.equals("millis")) return 15;
	if (id.equals("minute")) return 16;
	if (id.equals("month")) return 17;
	if (id.equals("second")) return 18;
	if (id.equals("year")) return 19;
	if (id.equals("abs")) return 20;
	if (id.equals("exp")) return 21;
	if (id.equals("log")) return 22;
	if (id.equals("acos")) return 23;
	if (id.equals("asin")) return 24;
	if (id.equals("atan")) return 25;
	if (id.equals("radians")) return 26;
	if (id.equals("degrees")) return 27;
	if (id.equals("width")) return 28;
	if (id.equals("height")) return 29;
	if (id.equals("int")) return 30;
	return -1;  // means no builtin func with that name
}

/**
 * factor() only checks that the result is not negative and then compares the names again to choose
 * the value.
 */
public int builtinval(String id){
	if (id.equals("PI")) return 1;
	if (id.equals("FILLCOLOR")) return 2;
	if (id.equals("LINECOLOR")) return 3;
	return -1;  // means no builtin value with that name
}


public float factor(){
	//<factor> ::= <ident> [ <actual_params> ] |
     //  <number> |
    //  ( <expression> )
	float v1=0.0f;
	
	// Names are resolved in order: built-in function, then built-in value, then variable, so a
	// variable named like a function cannot be read.
	if (sy == identSy) {
	  // check for builtin functions

	  int i1 = builtinfunc(ident);
	  if (i1 < 0) {
		  if (builtinval(ident) >= 0) {
		      if (ident.equals("PI")) v1 = PI;
		      else
		      if (ident.equals("FILLCOLOR")) v1 = _fillcolor;
		      else
		      if (ident.equals("LINECOLOR")) v1 = _strokecolor;
		      sy = nextSy();
		      return v1;
		          }

		// return value from Symbol table
		  int k = symLook(ident);
		  if (k < 0) {
		      this.error(" Identifier not defined. " + ident);
		      // An undefined name prints an error and evaluates to -1.
		      return -1.0f;
		      }
		  sy = nextSy();
		  return (STvalues[k]);
		      }
	    //  functions

	    sy = nextSy();
	        if (sy == lparenSy)

	            sy = nextSy();
	        else this.error("  Missing '(' in function call. ");

	    v1 = expression();
	    if (sy == rparenSy)
	        sy = nextSy();
	    else {
	        this.error("  Missing ')' in function call. " + ident+" ");
	        outsy(sy);
	    }
	switch (i1) {

	case 0: return random(v1);
	case 1: return red((int) v1);
	case 2: return green((int) v1);
	case 3: return blue ((int) v1);
	case 4: return hue ((int) v1);
	case 5: return saturation ((int) v1);
	case 6: return brightness ((int) v1);
	case 7: return sqrt(v1);
	// These trigonometric functions take radians, unlike turn and angle, which take degrees.
	case 8: return sin(v1);
	case 9: return cos(v1);
	case 10: return tan(v1);
	case 11: return randomGaussian();
	case 12: return alpha((int) v1);
	case 13:  return day();
	case 14:  return hour();
	case 15:  return millis();
	case 16: return minute();
	case 17: return month();
	case 18: return second();
	case 19: return year();
	case 20: return abs(v1);
	case 21: return exp(v1);
	case 22: return log(v1);
	case 23: return acos(v1);
	case 24: return asin(v1);
	case 25: return atan(v1);
	case 26: return radians(v1);
	case 27: return degrees(v1);
	// width(n) and height(n) read images[n], so slot n must already have been loaded by a
	// loadimage line.
	case 28: return images[(int)v1].width;
	case 29: return images[(int)v1].height;
	// round returns an int, which is widened back to a float.
	case 30: return round(v1);
	}
	error(" No such function ");
	     }
	    else if (sy == numberSy) {
	        v1 = numberVal;
	        sy = nextSy();
	        return v1;
	    }
	    else if (sy == lparenSy) {

	        sy = nextSy();
	        v1 = expression();
	        if (sy == rparenSy) {
	            sy = nextSy();
	        }
	        else
	            this.error("  missing ')'");
	        return v1;
	}
	else this.error(" Factor error."+ch);

return 0.0f;
}

/**
 * Searches only the first Nnames entries and never adds a name, unlike getVar.
 */
public int symLook(String _var) {
	for (int k=0; k < Nnames; k++) {
		if (_var.equals(STnames[k])) return k;
	}
	return -1;
}


	Symbol symtab = new Symbol("______");
	/**
	 * Nsize is the capacity and Nnames the count of the STnames/STvalues arrays, which share
	 * indices; getVar doubles both arrays when they are full.
	 */
	int Nsize = 32, Nnames=0;
	String STnames[] = new String[Nsize];
	float STvalues[] = new float[Nsize];

    

/**
 * A growable float stack; top is the index of the last element and -1 when empty. pop() and top()
 * also return -1 when empty, which callers cannot tell apart from a stored -1.
 */
class Stack {
	int size = 16; 
	float[] data = new float[size];
	int top = -1;

  public void push(float v)   {
     top++;
     // The array doubles before the write, so the 17th push (top=16) grows it from 16 to 32 slots.
     if (top >= size) grow();
     data[top] = v;
  }

  public float top()  {
    if (top < 0) return -1;
    return data[top];
  }

  public float pop(){
    if (top < 0) return -1;
    return data[top--];
  }

  public void dump(){
    print("Top ");
    for (int i=0; i <= top; i++) print(str(data[i])," ");
    println();
  }

  
public void grow() {
	float[] z = new float[size*2];
	for (int i=0; i < size; i++){
		z[i] = data[i]; 
	}
	data = z;
	size *= 2;
	
}
}

	
	/**
	 * Draws between two given points and leaves the pen at the second, like xline with integer
	 * arguments.
	 */
	public void r(int x0, int y0 , int x1 , int y1){
	  line(x0,y0,x1,y1);
	  _thisx = x1;
	  _thisy = y1;
	}
	
	/**
	 * Draws from the pen to the point (x,y) and moves the pen there, like drawto.
	 */
	public void ix(int x, int y){
		line(_thisx,_thisy,x, y );
		_thisx = x;
		_thisy = y;
	}
	
	/**
	 * Draws by the offset (x,y) from the pen and moves the pen there, like drawby.
	 */
	public void wh(int x, int y){
		line(_thisx,_thisy,_thisx + x, _thisy + y );
		_thisx += x;
		_thisy += y;

	}


public void repeat(float n){
	// For repeat 3, end() turns the count into 2, then 1, and pops at 0, so the body runs three
	// times; repeat 1 runs it once.
	astack.push(pc);
	vstack.push(n); // repeat n times (decrement)
}

/**
 * A zero argument pushes nothing and sets pc to the balancing end, or past the last line when there
 * is none; draw() then steps past it, so end() never runs for a false if. A nonzero argument
 * pushes the -99 marker, which end() pops.
 */
public void xif( float x){
	if (x==0.0f) {
		pc = skipEnd(); // skip to balancing 'end'
		if (pc < 0) pc = commands.length; // no 'end': the body is the rest of the script
	}
	else  {
		astack.push(pc);
		vstack.push(-99);  // push marker that it was an xif <>0 value
	}
}

public void end(){
	 // Only the top entry is examined, so the innermost open repeat or if is the one this end
	 // closes.
	 float n = vstack.top(); // pull next item
	 if (n == -99) {  // an xif, not a repeat
		 vstack.pop();
		 astack.pop();
		 return;
	 }
	 n -= 1;   // must be a repeat
	 if (n <= 0) {   // it's a repeat and we're done
		 vstack.pop();
		 astack.pop();
		 return;
	 }
	 // Sets pc back to the repeat line itself; draw's pc++ then moves on to the body, so the
	 // repeat is not pushed again.
	 pc = (int) astack.top();
	 vstack.pop();
	 vstack.push(n);
}




/**
 * Counts nesting from the line after pc, starting at 1 for the open if: with if at 5, repeat at 6,
 * end at 8 and end at 9, the count goes 2, 1, 0, and 9 is returned; -99 means no balancing end.
 */
public int skipEnd(){
	int count = 1;
	int j=0;
	for (int i=pc+1; i < commands.length; i++){
		String s = commands[i];
		s = s.trim();
		if (s.length() <= 0) continue;
		String name = "";
		// The command name is the text up to the first space, found the same way as in parse.
		for (j=0; j < s.length(); j++) {
			if (s.charAt(j)==' ') break;
			name = name+s.charAt(j);
		}
		if (name.equals("repeat") || name.equals("if")) count++;
		else if (name.equals("end")) count--;
		
		if (count != 0) continue;
		return i; // balancing 'end' is this line number
		
	}
	
	return -99;
}

/**
 * Unknown names and blank lines do not stop the script; the first only prints a message.
 */
public void parse(String s){
  int i=0;
  String name = "";
  String vname = "";

  s = s.trim();
  if (s.length() <= 0) return;



   for (; i < s.length(); i++){
     if (s.charAt(i)==' ') break;
     name += s.charAt(i);
   }
 name.trim();
 // The rest keeps its leading space, which param trims.
 s = s.substring(i);

 if (name.equals("clear")) {
   xclear();
   }
   else
     if (name.equals("background")){
       float a1 = getInt(param(s,1));
       float a2 = getInt(param(s,2));
       float a3=  getInt(param(s,3));
       xbackground(color(a1,a2,a3));
     }
     else
     if (name.equals("pixel")){
       float a1 = getInt(param(s,1));
       float a2 = getInt(param(s,2));
       xpixel(a1,a2);
   }

   else
    if (name.equals("fill")){
      float a1 = getInt(param(s,1));  // r,g,b
      float a2 = getInt(param(s,2));
      float a3 = getInt(param(s,3));
      float a4;
      String xs = param(s,4);
      // param returns "" when there is no fourth argument, so alpha defaults to fully opaque.
      if (xs.length() <= 0) a4 = 255;
      else a4 = getInt(xs);  // optional alpha
      xfill(color(a1,a2,a3,a4));
      println("Fill ",a1,a2,a3,a4);
    }
    else
     if (name.equals("stroke")){
       float a1 = getInt(param(s,1));  // r,g,b
       float a2 = getInt(param(s,2));
       float a3 = getInt(param(s,3));
       float a4;
       String xs = param(s,4);
       if (xs.length() <= 0) a4 = 255;
         else a4 = getInt(xs);  // optional alpha
       xstroke(color(a1,a2,a3,a4));
       println("Stroke ",a1,a2,a3,a4);
      }
  else if(name.equals("forward")){
       float a1 = getInt(param(s,1));
       // The distance is truncated to an int before move(), so forward 2.9 moves 2 pixels.
       move((int)a1);
   }
   else
  if(name.equals("line")){
       float a1 = getInt(param(s,1));
       float a2 = getInt(param(s,2));
       float a3 = getInt(param(s,3));
       float a4 = getInt(param(s,4));
       xline(a1,a2,a3,a4);
   }
   else
     if(name.equals("drawto")){
       float a1 = getInt(param(s,1));  // x, y
       float a2 = getInt(param(s,2));
       drawto(a1,a2);
   }
     else
   if(name.equals("drawby")){
       float a1 = getInt(param(s,1));  // dx, dy
       float a2 = getInt(param(s,2));
       drawby(a1,a2);
   }

   else
  if(name.equals("moveto")){
     float a1 = getInt(param(s,1));
       float a2 = getInt(param(s,2));
       moveto(a1,a2);
   }
   else
  if(name.equals("moveby")){
     float a1 = getInt(param(s,1));
       float a2 = getInt(param(s,2));
       moveby(a1,a2);
   }
   else
 if(name.equals("pendown")){
     pendown();
   }
   else
  if(name.equals("penup")){
     penup();
   }

   else
  if(name.equals("thickness")){
     float a1 = getInt(param(s,1));
     thickness(a1);
   }
   else
  if(name.equals("circle")){
     // circle evaluates the whole rest of the line, so "circle 10 + 5" gives 15, while other
     // commands read single space-free arguments through param.
     float a1 = getInt(s);
     circle(a1);
   }

   else
  if(name.equals("repeat")){
     float a1 = getInt(param(s,1));
     repeat(a1);
   }

   else
  if(name.equals("end")){
     end();
   }

   else
   if(name.equals("if")){
       // A condition yields 1 or 0, so "if x>3" runs the body only when x exceeds 3.
       float a1 = getInt(param(s,1));
       xif(a1);
     }

     else
     if(name.equals("assign")){
       // The form is "assign name value": getName reads the leading name and param(s,2) the second
       // token; getVar creates the variable on first use.
       vname = getName(s);
       if (vname.length() == 0 || digit(vname.charAt(0))) {
    	 println(vname," is not a variable.");
    	 exit();  
       }
       int a1 = getVar(vname);
       float a2 = getInt(param(s,2));
       STvalues[a1] = a2;
     }

     else
     if(name.equals("forward")){
       float a1 = getInt(param(s,1));
       forward(a1);
     }
     else

     if(name.equals("turn")){  // turn by degrees
       float a1 = getInt(param(s,1));
       turn(a1);
     }

     else
     if(name.equals("angle")){  // set the heading in degrees
       float a1 = getInt(param(s,1));
       angle(a1);
     }

     else
     if(name.equals("loadimage")){  // slot, file: fills images[] for width() and height()
       float a1 = getInt(param(s,1));
       // The file name is a single space-free argument, and the slot must be within 0 to 7.
       images[(int)a1] = loadImage(param(s,2));
     }

     else
     if(name.equals("rect")){
       float a1 = getInt(param(s,1));
       float a2 = getInt(param(s,2));
       float a3 = getInt(param(s,3));
       float a4 = getInt(param(s,4));
       // The rectangle uses the current fill and stroke and does not move the pen.
       rect(a1,a2,a3,a4);
   }

   else
  {
	  println("Error: No such command as ",name,".");
	  }

}


	
	/**
	 * Arguments are split at single spaces, so an argument cannot contain spaces: in "moveto 10
	 * 20" the double space makes the second argument "", which getInt turns into -1.
	 */
	public String param(String s, int n) {
	  String a1="";
	  String e = s.trim();
	    for (int k=0; k < n; k++)
	{
	  int i = e.indexOf(" ");
	  if (i < 0)
	      	{
	      		a1 = e.substring(0);
	      		e="";
	      	}

	  else
	      	a1 = e.substring(0,i);
	  e = e.substring(i+1);
	  if (k >= s.length()) return "";
	}
	return a1;
}



public float cosDeg(float a){
	return cos(radians(a));
}

public float sinDeg(float a){
	return sin(radians(a));
}


  /**
   * Reads the leading run of letters, digits and '_', so "x1 5" gives "x1".
   */
  public String getName(String s)  {
    int i=0;
    String si="";
    s = s.trim();
    if (s.length() <= 0) return si;
    while (i < s.length()) {
      if ((eletter(s.charAt(i)) || digit(s.charAt(i))) !=true) break;
      si += s.charAt(i);
      i++;
    }
    return si;
  }

  public float getInt(String s){
    s = s.trim();
    // An empty argument evaluates to -1; otherwise the full float result is returned, e.g. "7/2"
    // gives 3.5.
    if (s.length() <= 0) return -1;
    return expression(s);
  }

  public boolean digit(char c) {
    if (c < '0') return false;
    if (c > '9') return false;
    return true;
  }


  /**
   * ASCII letter or digit test used by skipNext; unlike eletter, it rejects '_'.
   */
  public boolean lod(char c){
    if (c >= '0' && c <= '9') return true;
    else if  (c >= 'a' && c <= 'z') return true;
    else if  (c >= 'A' && c <= 'Z') return true;
    return false;
  } 
  // letter or digit
  
 
public float value(String s){
	// getVar adds any unknown name as a new entry, whose STvalues slot starts at 0.
	int vindex = getVar(s);
	if (vindex == -1){
		return (random(1.0f));
	}
	return STvalues[vindex];
}

public String skipNext (String s) {  // remove leading whitespace, then the leading alphanumeric chars
   String t="";
   int i=0;
   s = trim(s);
   if (s.length() <= 0) return t;
   t = s;
   // For "abc+1" the leading letters and digits are dropped, leaving "+1".
   while  (i<s.length()) {
      if (lod(s.charAt(i)) !=true) break;
      i++;
   }
   t = s.substring(i);
   return t;
}


/**
 * Finds the name or appends it; the 33rd distinct name doubles the capacity from 32 to 64.
 */
public int getVar(String s) {
  s.trim();
  for (int i=0; i < Nnames; i++) {
    if (STnames[i].equals(s))
      return i; // already defined
  }

  if (Nnames >= Nsize) { Nsize *= 2; STnames = expand(STnames, Nsize); STvalues = expand(STvalues, Nsize); }
  STnames[Nnames] = s;
  Nnames++; // extend symbol table
  return Nnames-1;
}

/**
 * Searches the names like getVar but never adds one.
 */
public boolean defined(String s) {
  s.trim();
  for (int i=0; i < Nnames; i++) {
    if (STnames[i].equals(s))
      return true;
  }
  return false;
}



/**
 * A singly linked list whose first node acts as a head: define() inserts right after the node it
 * is called on, so the newest names come first, and find() starts at next, skipping the head's own
 * name.
 */
class Symbol {
	String name;
	float  val;
	Symbol next;
	
	Symbol(String s){
		name = s;
		next = null;
	}
	

	
	public void addTo(Symbol s){
	    s.next 	= this;
	}
	
	public float value(){
		return val;
	}

	public void setValue(float v) {
		val = v;
	}
	public Symbol define(String s)
	{
		Symbol x = new Symbol(s);
		x.next = next;
		this.next = x;
		return x;
	}

	public Symbol find(String s){ 
	    Symbol x = next;
		while (x != null) {
			if (x.name.equals(s)) return x;
			x = x.next;
		}
		return null;
				}
	}
	
	


public static void main(String[] passedArgs) {
	// Starts the sketch by class name and passes any command-line arguments on to PApplet.
	String[] appletArgs = new String[] { "gadget0" };
	if (passedArgs != null)
	{
		PApplet.main(concat(appletArgs, passedArgs));
	} else
	{
		PApplet.main(appletArgs);
	}
}
}
