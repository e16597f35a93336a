/*
 * Splits a character stream into tokens by reading one character at a time, classifying it with
 * GetType and extending the token while the peeked next character has the same class. Special
 * cases keep identifiers, signed numbers and decimals whole. NextToken drives NextTokenAny or
 * NextNonWhitespaceToken, and each call overwrites the shared current text and type.
 * GetStringValue, GetTokenType and GetNumericValue read that shared state, so they must be called
 * after NextToken. Line and column counters advance as characters are consumed.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 类名：StreamTokenizer
 * 功能：词法解析器
 */
public class StreamTokenizer {
    /**
     * Default used by the no-argument NextToken to decide whether Whitespace and Eol tokens are
     * skipped.
     */
    private Boolean _IgnoreWhitespace = false;
    private String _CurrentToken;
    private TokenType _CurrentTokenType;
    /**
     * Starts at 1 and is incremented for every newline consumed, which also resets _ColNumber to
     * 1.
     */
    private int _LineNumber = 1;
    private int _ColNumber = 1;
    private BufferedReader _Reader;

    protected StreamTokenizer(InputStreamReader reader, Boolean ignoreWhitespace) {
        _Reader = new BufferedReader(reader);
        _IgnoreWhitespace = ignoreWhitespace;
    }

    public int getLineNumber() {
        return _LineNumber;
    }

    public int getColumn() {
        return _ColNumber;
    }

    /**
     * Returns 1.0, not 0, when the current token is not typed Number or its text fails to parse; a
     * Number token "-2.5" yields -2.5.
     */
    public double GetNumericValue() {
        double d = 1.0;
        try {
            String dval = GetStringValue();
            if (dval != "" && GetTokenType() == TokenType.Number)
                d = Double.parseDouble(dval);
        } catch (Exception ignored) {
        }
        return d;
    }

    public String GetStringValue() {
        return _CurrentToken;
    }

    public TokenType GetTokenType() {
        return _CurrentTokenType;
    }

    public TokenType NextToken(Boolean ignoreWhitespace) {
        TokenType nextTokenType;
        if (ignoreWhitespace)
            nextTokenType = NextNonWhitespaceToken();
        else
            nextTokenType = NextTokenAny();
        return nextTokenType;
    }

    public TokenType NextToken() {
        return NextToken(_IgnoreWhitespace);
    }

    private TokenType NextTokenAny() {
        try {
            TokenType type = TokenType.Eof;
            char[] buffer = new char[1];
            TokenType nextTokenType;
            Boolean digit = false;
            Boolean word = false;
            // Reset before the first read, so an empty stream returns an empty token typed Eof.
            _CurrentToken = "";
            _CurrentTokenType = TokenType.Eof;
            char ch;
            char ch2;

            int iret = _Reader.read(buffer, 0, 1);
            char[] buffer2 = new char[1];

            while (iret > 0) {
                // peek at the next character without consuming it
                _Reader.mark(1);
                // At end of stream the peeked character becomes '\0', which GetType classifies as
                // Symbol, so a Word, Number or whitespace run ends there.
                if (_Reader.read(buffer2, 0, 1) < 0)
                    buffer2[0] = '\0';
                // reset puts the peeked character back, so the next read, in this loop or in the
                // next NextToken call, starts with it.
                _Reader.reset();

                ch = buffer[0];
                ch2 = buffer2[0];

                _CurrentTokenType = GetType(ch);
                nextTokenType = GetType(ch2);
                // Once the word flag is set, underscores and digits continue the current Word. The
                // flag is raised only when a Word character is followed by '_' or a digit, so
                // "WGS_84" reads as one Word while "84" alone stays a Number.
                if (word && ch == '_')
                    _CurrentTokenType = TokenType.Word;
                if (word && _CurrentTokenType == TokenType.Number)
                    _CurrentTokenType = TokenType.Word;
                if (_CurrentTokenType == TokenType.Word && ch2 == '_') {
                    nextTokenType = TokenType.Word;
                    word = true;
                }
                if (_CurrentTokenType == TokenType.Word && nextTokenType == TokenType.Number) {
                    nextTokenType = TokenType.Word;
                    word = true;
                }
                // A '-' directly before a digit starts a Number, so "-12" is one token.
                if (ch == '-' && nextTokenType == TokenType.Number && !digit)
                    nextTokenType = _CurrentTokenType = TokenType.Number;
                if (digit && nextTokenType == TokenType.Number && ch == '.')
                    _CurrentTokenType = TokenType.Number;
                // digit records that a decimal point was accepted, so only the first '.' after a
                // digit is joined: "3.14" is one Number, and "1.2.3" stops before the second '.'.
                if (_CurrentTokenType == TokenType.Number && ch2 == '.' && !digit) {
                    nextTokenType = TokenType.Number;
                    digit = true;
                }
                // Only consumed characters are counted; the peeked one is counted when it is
                // actually read.
                _ColNumber++;
                if (_CurrentTokenType == TokenType.Eol) {
                    _LineNumber++;
                    _ColNumber = 1;
                }
                _CurrentToken = _CurrentToken + ch;

                // Stops when the next character changes class. A symbol is a one-character token,
                // except '-', which keeps absorbing following symbols.
                if (_CurrentTokenType != nextTokenType)
                    iret = 0;
                else if (_CurrentTokenType == TokenType.Symbol && ch != '-')
                    iret = 0;
                else
                    iret = _Reader.read(buffer, 0, 1);

            }
            type = _CurrentTokenType;
            return type;
        } catch (Exception exception) {
            return _CurrentTokenType;
        }
    }

    /**
     * Digits are tested before letters, and '\n' before the general whitespace test, so a newline
     * becomes Eol rather than Whitespace; anything else, including '\0', is Symbol.
     */
    private TokenType GetType(char ch) {
        TokenType type;
        if (Character.isDigit(ch)) {
            type = TokenType.Number;
        } else if (Character.isLetter(ch)) {
            type = TokenType.Word;
        } else if (ch == '\n') {
            type = TokenType.Eol;
        } else if (Character.isWhitespace(ch)) {
            type = TokenType.Whitespace;
        } else {
            type = TokenType.Symbol;
        }
        return type;
    }

    /**
     * Keeps reading until a token that is neither Whitespace nor Eol; Eof ends the loop, and
     * skipped newlines still advance the line counter.
     */
    private TokenType NextNonWhitespaceToken() {
        TokenType tokentype = NextTokenAny();
        while (true) {
            if (tokentype != TokenType.Whitespace && tokentype != TokenType.Eol)
                break;
            else
                tokentype = this.NextTokenAny();
        }
        return tokentype;
    }
}
